/*
 * Keeps app state in two preference files: a private one named MAIN_PREF, which holds every value
 * read or written here, and the default preference file, which only clearCache touches. Plain
 * values are stored directly. Buyer profile and customer objects go through Gson, while delivery
 * place and contact go through Reflex, and each is read back with the matching call on the same
 * key. Writes use apply(), so they reach memory at once and disk later, and a getter called right
 * after a setter sees the new value.
 */
package com.app.markeet.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.app.markeet.ThisApplication;
import com.app.markeet.model.BuyerProfile;
import com.app.markeet.model.Contact;
import com.app.markeet.model.Customer;
import com.app.markeet.model.DeliveryPlace;
import com.app.markeet.utils.Reflex;
import com.google.gson.Gson;

public class SharedPref {
    private static final String FIRST_LAUNCH = "_.FIRST_LAUNCH";
    private static final String FCM_PREF_KEY = "_.FCM_PREF_KEY";
    private static final String BUYER_PROFILE = "_.BUYER_PROFILE_KEY";
    private static final String TOKEN = "_.FCM_REG_RECEIPT";
    private static final String CUSTOMER = "_.CUSTOMER_KEY";
    private static final String PLACE = "_.PLACE_KEY";
    private static final String CONTACT = "_.CONTACT_KEY";

    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences prefs;

    /**
     * Gives code access to MAIN_PREF without holding a SharedPref, for keys that have no wrapper
     * here. Each call builds a new wrapper through getInstance.
     */
    public static SharedPreferences get() {
        return SharedPref.getInstance().sharedPreferences;
    }

    public SharedPref(Context context) {
        this.context = context;
        sharedPreferences = this.context.getSharedPreferences("MAIN_PREF",Context.MODE_PRIVATE);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns a fresh object on every call rather than a shared one. All of them read the same
     * files through the application context.
     */
    public static SharedPref getInstance(){
        return new SharedPref(ThisApplication.getInstance());
    }

    /**
     * Wipes every key in both files, including first-launch, tokens and stored objects, so
     * isFirstLaunch reports true again afterwards.
     */
    public void clearCache() {
        if(sharedPreferences!=null) sharedPreferences.edit().clear().apply();
        if(prefs!=null) prefs.edit().clear().apply();
    }

    public boolean isFirstLaunch(){
        // Defaults to true when the key has never been written.
        return sharedPreferences.getBoolean(FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean isFirst){
        sharedPreferences.edit().putBoolean(FIRST_LAUNCH,isFirst).apply();
    }

    public String getFcmRegId(){
        return sharedPreferences.getString(FCM_PREF_KEY,null);
    }

    public void setFcmRegId(String id){
        sharedPreferences.edit().putString(FCM_PREF_KEY,id).apply();
    }

    public boolean isFcmRegIdEmpty(){
        // True for both a missing id (null) and an empty string.
        if(TextUtils.isEmpty(getFcmRegId())){
            return true;
        } else {
            return false;
        }
    }

    public void setOpenAppCounter(int counter){
        sharedPreferences.edit().putInt("OPEN_COUNTER_KEY",counter).apply();
    }

    public BuyerProfile setBuyerProfile(BuyerProfile profile){
        // A null profile is not stored, and it leaves any earlier stored profile in place.
        if (profile==null) return null;
        Gson gson = new Gson();
        String pref = gson.toJson(profile, BuyerProfile.class);
        sharedPreferences.edit().putString(BUYER_PROFILE,pref).apply();
        // Reads the value back through Gson, so the caller gets a newly deserialized object rather
        // than the one passed in.
        return this.getBuyerProfile();
    }

    public void clearBuyerProfile(){
        // Putting null removes the key, so getBuyerProfile returns null afterwards.
        sharedPreferences.edit().putString(BUYER_PROFILE,null).apply();
    }

    public BuyerProfile getBuyerProfile(){
        String pref = sharedPreferences.getString(BUYER_PROFILE,null);
        if (pref==null) return null;
        Gson gson = new Gson();
        return gson.fromJson(pref,BuyerProfile.class);
    }

    public Customer getCustomer(){
        String pref = sharedPreferences.getString(CUSTOMER,null);
        if (pref==null) return null;
        Gson gson = new Gson();
        return gson.fromJson(pref,Customer.class);
    }

    public void setCustomer(Customer customer){
        Gson gson = new Gson();
        String pref = gson.toJson(customer,Customer.class);
        sharedPreferences.edit().putString(CUSTOMER,pref).apply();
    }

    public String getToken(){
        return sharedPreferences.getString(TOKEN,null);
    }

    public void setToken(String token){
        sharedPreferences.edit().putString(TOKEN,token).apply();
    }

    public void clearToken() {
        sharedPreferences.edit().remove(TOKEN).apply();
    }

    public DeliveryPlace getPlace() {
        String json = sharedPreferences.getString(PLACE,null);
        // A missing key gives null without calling Reflex.
        return (json != null) ? Reflex.inflate(json,DeliveryPlace.class) : null;
    }

    public void setPlace(DeliveryPlace place) {
        sharedPreferences.edit().putString(PLACE,Reflex.flat(place)).apply();
    }

    public Contact getContact() {
        String json = sharedPreferences.getString(CONTACT,null);
        return (json != null) ? Reflex.inflate(json,Contact.class) : null;
    }

    public void setContact(Contact contact) {
        sharedPreferences.edit().putString(CONTACT,Reflex.flat(contact)).apply();
    }

}
