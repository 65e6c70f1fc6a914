/*
 * GoodsCarBean and its nested Goods class declare no fields or methods.
 */
package com.quasatro.youbo.model

class GoodsCarBean {

    class Goods
}
