/* Stand-in for the Checkout billing library (not served here): Google Play's billing service can't be had, so it answers unpaid; only test code may switch on a paying test store, which keeps its owned purchases in a file of its own (not the app's data), as the store keeps them across app starts and reinstalls. */
package org.solovyev.android.checkout;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

public final class Billing {
    private static volatile boolean paidForTests;
    /** The test store's purchases not consumed, one a line, outside the app's data (one store per build). */
    private static final File owned = new File(System.getProperty("java.io.tmpdir"),
            "checkout-store-" + Integer.toHexString(String.valueOf(Billing.class.getResource("Billing.class")).hashCode()));

    private final Context context;
    private final DefaultConfiguration configuration;

    public Billing(Context context, DefaultConfiguration configuration) {
        this.context = context.getApplicationContext();
        this.configuration = configuration;
    }

    public abstract static class DefaultConfiguration {
        public abstract String getPublicKey();
    }

    /** For test code only (no other code may call it): makes purchase flows succeed and lists their purchases as owned; false also clears the test store's purchases. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
        if (!paid) synchronized (Billing.class) { owned.delete(); }
    }

    static boolean isPaidForTests() { return paidForTests; }

    static synchronized List<Purchase> owned() {
        List<Purchase> list = new ArrayList<>();
        try {
            if (owned.exists()) for (String line : Files.readAllLines(owned.toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t", -1);
                list.add(new Purchase(f[0], f[1], Purchase.State.valueOf(f[2]), f[3], f[4]));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    static synchronized void own(Purchase p) {
        write(line(p), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** Takes the purchase with [token] off the owned list; whether it was there. */
    static synchronized boolean consume(String token) {
        List<Purchase> list = owned();
        if (!list.removeIf(p -> p.token.equals(token))) return false;
        StringBuilder sb = new StringBuilder();
        for (Purchase p : list) sb.append(line(p));
        write(sb.toString(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
        return true;
    }

    private static String line(Purchase p) {
        return String.join("\t", p.sku, p.token, p.state.name(), p.data, p.signature) + "\n";
    }

    private static void write(String text, StandardOpenOption... options) {
        try {
            Files.write(owned.toPath(), text.getBytes(StandardCharsets.UTF_8), options);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
