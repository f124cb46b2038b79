/*
 * Holds two change flags, a product type and a user id in private fields reached only through
 * setters and getters. Every value starts as false or 0, so a receiver cannot tell an unset value
 * from an explicit false or 0.
 */
package com.zaltadex.bean.event;

public class MyHomeDataEvent {
    private boolean isMainAcountDataChange;
    private boolean isFragmentChange;
    private int productType;
    private int userId;


    public boolean isMainAcountDataChange() {
        return isMainAcountDataChange;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setMainAcountDataChange(boolean mainAcountDataChange) {
        isMainAcountDataChange = mainAcountDataChange;
    }

    public void setFragmentChange(boolean fragmentChange) {
        isFragmentChange = fragmentChange;
    }

    public boolean isFragmentChange() {
        return isFragmentChange;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getProductType() {
        return productType;
    }
}
