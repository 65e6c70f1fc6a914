package com.quasatro.youbo.model

/** The region tree (provinces, their cities, their districts) that the address picker is filled from. */
class AreaDataEntity {
    var data: List<DataBean> = listOf()

    class DataBean {
        var child: List<ChildBeanXX> = listOf()

        /** A province. */
        class ChildBeanXX {
            var region_id: String = ""
            var region_name: String = ""
            var child: List<ChildBeanX> = listOf()

            /** A city; child is null when it has no districts. */
            class ChildBeanX {
                var region_id: String = ""
                var region_name: String = ""
                val child: List<ChildBean>? = null

                /** A district. */
                class ChildBean {
                    var region_id: String = ""
                    var region_name: String = ""
                }
            }
        }
    }
}
