/*
 * Holds the cart's view state for one supplier group: the supplier id and name given at
 * construction, plus three flags, all false until set, that record whether the group was tapped,
 * whether it is selected (which drives the selected state of the goods under it) and whether the
 * cart is in edit mode.
 */
package com.quasatro.youbo.model;

public class ShoppingcartStoreInfo {
    //标示是否点击了
    private boolean isEditor ;
    //标示是否选中 用来判断商家下边的商品是否选中状态 改变
    private boolean isChoosed ;
    //标示是否在编辑状态
    private boolean ActionBarEditor ;
    //供应商id
    private String cart_type ;
    //供应商名字
    private String cart_type_name ;

    public ShoppingcartStoreInfo(String cart_type, String cart_type_name) {
        this.cart_type = cart_type;
        this.cart_type_name = cart_type_name;
    }



    public String getCart_type() {
        return cart_type;
    }

    public void setCart_type(String cart_type) {
        this.cart_type = cart_type;
    }

    public String getCart_type_name() {
        return cart_type_name;
    }

    public void setCart_type_name(String cart_type_name) {
        this.cart_type_name = cart_type_name;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }


    public boolean isEditor() {
        return isEditor;
    }

    public void setEditor(boolean editor) {
        isEditor = editor;
    }

    public boolean isActionBarEditor() {
        return ActionBarEditor;
    }

    public void setActionBarEditor(boolean actionBarEditor) {
        ActionBarEditor = actionBarEditor;
    }
}
