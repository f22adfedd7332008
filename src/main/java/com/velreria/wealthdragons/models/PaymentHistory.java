/*
 * Lists past orders; each OrderData has an id, title, type, price, currency icon and modified
 * string.
 */
package com.velreria.wealthdragons.models;

import java.util.List;

public class PaymentHistory {
    private List<OrderData> orderData;

    public List<OrderData> getOrderData() {
        return orderData;
    }

    public static class OrderData {
        private String id;
        private String title;
        private String type;
        /**
         * price is a String, so arithmetic needs parsing first; the currency symbol is kept apart
         * in currencyIcon.
         */
        private String price;
        private String currencyIcon;
        private String modified;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getPrice() {
            return price;
        }

        public String getCurrencyIcon() {
            return currencyIcon;
        }

        public String getModified() {
            return modified;
        }
    }
}
