/*
 * Describes a support type with an id, a title and the existing messages under it. Each
 * ExistingSupportMessage holds a ticket number, contact details, the message text, a service code,
 * status, sender, date and attachments, all as Strings.
 */
package com.velreria.wealthdragons.models;

import java.io.Serializable;
import java.util.List;

/**
 * SupportType itself does not implement Serializable, so only the nested messages can go through
 * Java serialization on their own; the Serializable import serves the nested class.
 */
public class SupportType {
    private String id;
    private String title;
    private List<ExistingSupportMessage> message;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the list itself, not a copy; null when never assigned.
     */
    public List<ExistingSupportMessage> getMessage() {
        return message;
    }

    public static class ExistingSupportMessage implements Serializable {
        private String id;
        private String ticket_no;
        private String full_name;
        private String contact_email;
        private String contact_mobile;
        private String contact_message;
        private String service_code;
        private String support_type_title;
        private String message_status;
        private String msg_by;
        private String date;
        private String attachments;

        public String getId() {
            return id;
        }

        public String getTicket_no() {
            return ticket_no;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getContact_email() {
            return contact_email;
        }

        public String getContact_mobile() {
            return contact_mobile;
        }

        public String getContact_message() {
            return contact_message;
        }

        public String getService_code() {
            return service_code;
        }

        public String getSupport_type_title() {
            return support_type_title;
        }

        public String getMessage_status() {
            return message_status;
        }

        public String getMsg_by() {
            return msg_by;
        }

        public String getDate() {
            return date;
        }

        public String getAttachments() {
            return attachments;
        }
    }
}
