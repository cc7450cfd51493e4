package me.torvirel.frozensell;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Formats monetary amounts with optional K/M/B abbreviations.
 *
 * Examples (with abbreviations enabled):
 *   1,000       → "1K"
 *   1,500,000   → "1.5M"
 *   1,000,000,000 → "1B"
 *   999.99      → "999.99" (plain, no abbreviation)
 *
 * With abbreviations disabled, uses the pattern from config:
 *   "#,##0.##" → "1,234,567.89"
 *   "#,##0"    → "1,234,567"
 */
public class CurrencyFormatter {

    private String pattern;
    private boolean abbreviationsEnabled;
    private List<String> abbreviationFormats;

    // Thresholds for K, M, B, T
    private static final double[] THRESHOLDS = {1_000_000_000_000D, 1_000_000_000D, 1_000_000D, 1_000D};

    public CurrencyFormatter(FileConfiguration config) {
        reload(config);
    }

    /**
     * Reads all settings from config. An absent or empty formats list falls back to K, M, B, T, so
     * format() always has at least one suffix.
     */
    public void reload(FileConfiguration config) {
        this.pattern = config.getString("economy.currency-format", "#,##0.##");
        this.abbreviationsEnabled = config.getBoolean("economy.abbreviations.enabled", true);
        this.abbreviationFormats = config.getStringList("economy.abbreviations.formats");
        if (this.abbreviationFormats == null || this.abbreviationFormats.isEmpty()) {
            this.abbreviationFormats = List.of("K", "M", "B", "T");
        }
    }

    /**
     * Formats a monetary value with optional abbreviation.
     */
    public String format(double amount) {
        if (abbreviationsEnabled) {
            // suffixes[i] pairs with thresholds[i]. Only as many thresholds are tried as there are
            // suffixes, so a list of "K", "M" never abbreviates past millions.
            String[] suffixes = abbreviationFormats.toArray(new String[0]);
            // Thresholds indexed to match suffixes: K=1000, M=1M, B=1B, T=1T
            double[] thresholds = {1_000D, 1_000_000D, 1_000_000_000D, 1_000_000_000_000D};

            // Check from the largest threshold to smallest
            for (int i = suffixes.length - 1; i >= 0; i--) {
                if (amount >= thresholds[i]) {
                    // Example: 1,500,000 / 1,000,000 = 1.5, giving "1.5M". 1,234 / 1,000 = 1.234,
                    // which the two-decimal pattern shows as "1.23K".
                    double shortened = amount / thresholds[i];
                    // US symbols keep '.' as the decimal point and ',' as the grouping mark,
                    // whatever the server's default locale is.
                    DecimalFormat df = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US));
                    return df.format(shortened) + suffixes[i];
                }
            }
        }

        // Amounts below 1,000, including all negative amounts, always end up here.
        DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(amount);
    }
}
