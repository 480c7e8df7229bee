/*
 * Order data from the game; JZCore.pay sends every field as a query parameter of the pay page,
 * next to uid and token.
 */
package com.zensatra.sdk.open;

public class PayParams {
    private String productId;
    private String productName;
    /**
     * Sent by JZCore as its decimal text, e.g. 600 becomes price=600.
     */
    private int price; // fen
    private String cpOrderId;
    private String serverId;
    private String roleId;
    /**
     * Passed through to the pay page unchanged as the extension parameter.
     */
    private String extension;

    public String getProductId() { return productId; }

    public void setProductId(String productId) { this.productId = productId; }

    public String getProductName() { return productName; }

    public void setProductName(String productName) { this.productName = productName; }

    public int getPrice() { return price; }

    public void setPrice(int price) { this.price = price; }

    public String getCpOrderId() { return cpOrderId; }

    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }

    public String getServerId() { return serverId; }

    public void setServerId(String serverId) { this.serverId = serverId; }

    public String getRoleId() { return roleId; }

    public void setRoleId(String roleId) { this.roleId = roleId; }

    public String getExtension() { return extension; }

    public void setExtension(String extension) { this.extension = extension; }
}
