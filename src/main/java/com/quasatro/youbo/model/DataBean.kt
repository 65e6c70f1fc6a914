/*
 * Only type and text hold data; the four nested classes declare no members.
 */
package com.quasatro.youbo.model

data class DataBean(
    var type: String = "",
    var text: String = ""
) {

    class BrandGroupBean

    class ChildBeanXX

    class GoodsListBean

    class SingleGoodsBean
}
