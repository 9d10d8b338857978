/*
 * Marks the interceptor that signs requests; ZenriTecNetClient adds it after the other custom
 * interceptors.
 */
package com.zenritec.sdk.lib.network.core.interceptor

interface ISignRule
