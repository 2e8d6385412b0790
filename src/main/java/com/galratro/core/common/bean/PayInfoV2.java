/*
 * Holds one order's fields through setters and getters. product_amount and currency_code have
 * setters but no getters, so they are only visible through toString.
 */
package com.galratro.core.common.bean;

/**
 * An order of the game's payment, as OrderDao.add stores it.
 */
public class PayInfoV2 {
    private String order_no;
    private String product_name;
    private String product_id;
    private int product_amount;
    private int pay_type;
    private String currency_code;
    private int total_charge;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_amount(int product_amount) {
        this.product_amount = product_amount;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public int getTotal_charge() {
        return total_charge;
    }

    public void setTotal_charge(int total_charge) {
        this.total_charge = total_charge;
    }

    /**
     * getClass().getSimpleName() names the runtime class, so an order read back as PayInfo prints
     * as "PayInfo{order_no='…', …}". String fields are quoted, and an unset one prints as 'null'.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "order_no='" + order_no + "'" +
                ", product_name='" + product_name + "'" +
                ", product_id='" + product_id + "'" +
                ", product_amount=" + product_amount +
                ", pay_type=" + pay_type +
                ", currency_code='" + currency_code + "'" +
                ", total_charge=" + total_charge +
                '}';
    }
}
