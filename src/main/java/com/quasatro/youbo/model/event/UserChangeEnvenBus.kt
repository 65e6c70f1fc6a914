/*
 * Holds one UserEnum value, set by the constructor and reassignable afterwards.
 */
package com.quasatro.youbo.model.event

/**
 *description :用户信息变更信息总线
 **/
class UserChangeEnvenBus{
     var type: UserEnum;

    constructor(type: UserEnum) {
        this.type=type;
    }
}
