package dev.quaridex.api;

import com.mojang.serialization.DataResult;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The form of a stage id: 1 to 64 characters of {@code a-z 0-9 _ - . / :}, so the
 * {@code <namespace>:<path>} ids of definition files are valid and every valid id fits the
 * 64-character limit of the stage sync.
 */
public final class StageIds {

    private static final Pattern VALID = Pattern.compile("[a-z0-9_\\-./:]{1,64}");

    private StageIds() {}

    /** Trimmed and lower-cased with {@link Locale#ROOT}. */
    public static String normalize(String raw) {
        return raw.trim().toLowerCase(Locale.ROOT);
    }

    public static boolean isValid(String stage) {
        return VALID.matcher(stage).matches();
    }

    /** The normalized id, or an error naming the input. */
    public static DataResult<String> validate(String raw) {
        String stage = normalize(raw);
        return isValid(stage) ? DataResult.success(stage) : DataResult.error(() -> "Invalid stage id: " + raw);
    }
}
