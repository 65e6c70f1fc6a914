/*
 * Section list entry built from a header flag and a title, both passed straight to SectionEntity.
 */
package com.quasatro.youbo.testinfo

import com.chad.library.adapter.base.entity.SectionEntity
import com.quasatro.youbo.model.FeaturedListBean

class MySection : SectionEntity<FeaturedListBean.Data> {
    constructor(isHeader: Boolean, header: String?) : super(isHeader, header) {

    }
}
