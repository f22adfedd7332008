/*
 * Holds one invoice: id, item name, date, price with its currency icon, email, a PDF file
 * reference and a shipping block. Every field is read-only, with no constructor or setter in this
 * class.
 */
package com.velreria.wealthdragons.models;

public class PaymentInVoice {
    private String invoice_id;
    private String item_name;
    private String date;
    private String price;
    private String currencyIcon;
    private String email;
    private String pdf_file;
    /**
     * A separate flag; the five shipping strings below are returned as stored whatever its value,
     * so callers check it themselves.
     */
    private boolean shippingDetailsVisible;
    private String shipping_address;
    private String shipping_town;
    private String shipping_county;
    private String shipping_zipcode;
    private String shipping_phone;

    public String getInvoice_id() {
        return invoice_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getDate() {
        return date;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrencyIcon() {
        return currencyIcon;
    }

    public String getEmail() {
        return email;
    }

    public String getPdf_file() {
        return pdf_file;
    }

    public boolean isShippingDetailsVisible() {
        return shippingDetailsVisible;
    }

    public String getShipping_address() {
        return shipping_address;
    }

    public String getShipping_town() {
        return shipping_town;
    }

    public String getShipping_county() {
        return shipping_county;
    }

    public String getShipping_zipcode() {
        return shipping_zipcode;
    }

    public String getShipping_phone() {
        return shipping_phone;
    }
}
