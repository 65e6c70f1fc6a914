package com.quasatro.youbo.ui.find.activity

/**
 * The material editor's picture grid markers: the "add a picture" cell reports this instead of an index.
 */
class MaterialAddActivity {
    companion object {
        const val IMAGE_ITEM_ADD = -1
    }
}
