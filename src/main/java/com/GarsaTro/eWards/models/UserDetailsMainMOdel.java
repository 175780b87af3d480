package com.GarsaTro.eWards.models;

/**
 * The signed-in user with the membership card and the current balance.
 */
public class UserDetailsMainMOdel {
    public Users users;
    public Cards cards;
    public String current_balance;

    public static class Users {
        public int id;
        public String name, email, mobile, address, pincode, marital, dob, anniversary_date, gender;
    }

    public static class Cards {
        public String card_type, merchant_id;
    }
}
