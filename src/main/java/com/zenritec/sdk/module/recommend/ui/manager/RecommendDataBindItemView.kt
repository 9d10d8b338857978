/*
 * Records, for each card index, that the card has been shown, until clear empties the record.
 */
package com.zenritec.sdk.module.recommend.ui.manager

object RecommendDataBindItemView{

    /**
    int :  卡片下标
    isShowed : 卡片是否已经展示过
    */
    private val map : MutableMap<Int, State> = mutableMapOf()

    /**
     * Always stores true; only clear removes a mark.
     */
    fun setPositionState(position: Int) {
        map[position] = State(true)
    }


    /**
     * Null means the position has not been marked since the last clear.
     */
    fun getPositionState(position: Int): State? {
        return map[position]
    }

    data class State(val isShowed: Boolean)


    fun clear() {
        map.clear()
    }
}
