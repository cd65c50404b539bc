/*
 * Default platform hooks with neutral answers: no safe insets, an empty version and country, en as
 * the language, internet assumed present, neither a round screen nor a TV, and empty bodies for
 * the remaining actions.
 */
package Code;

public class PlatformUtils {
    public int[] getSafeInsets() {
        // An empty array stands for no inset values at all.
        return new int[0];
    }
    public String appVersion() {
        return "";
    }
    public String getDefaultLanguageCode() {
        //returns two-letter ISO 639-1 code
        return "en";
    }
    public String getDefaultLanguageCountry() {
        //returns two-letter ISO 3166-1 country code to define standard for more then 1 language in 1 country
        return "";
    }
    public boolean isInternet() {
        return true;
    }
    public boolean isRoundScreen() {
        return false;
    }
    public boolean isTV() {
        return false;
    }
    public void loadTexture() {

    }
    public void setWakeLock(boolean e) {

    }
    public void share(String a, String b){

    }
    public void shareByProvider(String Subject, String Text, int [] providers){

    }
    public void showWebView(String url) {

    }
    public void openLink(String url) {

    }
    public void openRating() {

    }
    public void restart() {

    }
}
