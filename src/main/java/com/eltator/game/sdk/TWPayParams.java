/*
 * Carries one purchase's details from the game into the pay flow: TwConnectSDK.pay stores this
 * object and the dialog reads it back through getPayParams, so the same instance stays live while
 * paying.
 */
package com.eltator.game.sdk;

public class TWPayParams {
    /**
     * A whole-number amount; this class fixes no unit for it.
     */
    private int price;
    private String serverId;
    private String serverName;
    private String roleName;
    private String productDesc;
    /**
     * The test expects an empty order ID to end in code 11, so set it before paying.
     */
    private String orderID;
    /**
     * Free-form text; the test passes a JSON object whose keys match the fields of ExtensionBean.
     */
    private String extension;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
