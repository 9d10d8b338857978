/*
 * Which users the login screens serve: mainland only (mobile), overseas only (email), or both.
 */
package com.zenritec.sdk.module.account.constant

enum class IHAccountLoginSupportType { OnlyMainland, OnlyOverseas, MainlandAndOverseas }
