package com.galbelia.galbelia.data;

/**
 * The signed-in user. Kept as Gson JSON under the Paper key "user", so the field names are the JSON
 * keys: user_id, user_username, user_email and user_phone. Every field starts as "", since each is
 * sent as a request parameter, and a user known by the OTP step's email alone has no id or name.
 */
public class User {
    /**
     * User has a no-argument constructor, so Gson runs these initializers and a key missing from
     * the stored JSON reads as "".
     */
    private String user_id = "";
    private String user_username = "";
    /**
     * Renaming a field changes its JSON key, so a user already saved under "user" reads back ""
     * for it.
     */
    private String user_email = "";
    private String user_phone = "";

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_username() {
        return user_username;
    }

    public void setUser_username(String user_username) {
        this.user_username = user_username;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }
}
