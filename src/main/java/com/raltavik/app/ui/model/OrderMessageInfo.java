/*
 * Maps an order message to the OrmLite table tb_order_message, using the server's message id as
 * primary key rather than a generated one. accountPhone is the only field with a setter, so the
 * caller tags each received message with the logged-in account before storing it.
 */
package com.raltavik.app.ui.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 订单消息（engageMentMsgList 的 list）。id 是服务器的消息 id，也是表的主键，
 * 同一条消息只存一次；accountPhone 记下收到它的账号。
 */
@DatabaseTable(tableName = "tb_order_message")
public class OrderMessageInfo {

    /**
     * Primary key copied from the server, not generated; two objects with the same id address one
     * row.
     */
    @DatabaseField(id = true)
    private int id;

    /**
     * 当前登录账号的手机号
     */
    @DatabaseField
    private String accountPhone;

    /**
     * 消息所属订单
     */
    @DatabaseField
    private String orderId;

    /**
     * 消息内容
     */
    @DatabaseField
    private String content;

    /**
     * 消息时间（毫秒）
     */
    @DatabaseField
    private String createTime;

    public int getId() {
        return id;
    }

    /**
     * Set before saving so that stored messages can be told apart per account.
     */
    public void setAccountPhone(String accountPhone) {
        this.accountPhone = accountPhone;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
