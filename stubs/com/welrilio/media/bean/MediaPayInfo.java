package com.welrilio.media.bean;

/**
 * Stand-in of the media bridge's payment bean (see ZKMeidaManager): a payment as it is reported.
 */
public class MediaPayInfo {
    private String order_no;
    private String product_name;
    private String product_id;
    private int product_amount;
    private int pay_type;
    private String currency_code;
    private int total_charge;

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_amount(int product_amount) {
        this.product_amount = product_amount;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public void setTotal_charge(int total_charge) {
        this.total_charge = total_charge;
    }

    @Override
    public String toString() {
        return "MediaPayInfo{" +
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
