/*
 * Holds a custom message's integer type tag and string payload.
 */
package com.quasatro.youbo.ui.im.view

class CustomMessageBean{
   constructor(type: Int, data: String){
        this.type = type
        this.data = data
    }
    var type: Int= 0
    var data: String
}
