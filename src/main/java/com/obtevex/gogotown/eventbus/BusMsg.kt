/*
 * A message on the game's event bus (IHEventBus): a code naming what happened, and its data.
 */
package com.obtevex.gogotown.eventbus

data class BusMsg<T>(val code: Int, val data: T?)
