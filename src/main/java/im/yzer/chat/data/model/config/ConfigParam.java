/*
 * Room entity for the config_param table: one row per key, with a non-null primary key and a value
 * that may be null. Both fields are final and only set through the constructor.
 */
package im.yzer.chat.data.model.config;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "config_param")
public class ConfigParam {
    @NonNull
    @PrimaryKey
    private final String key;

    private final String value;

    public ConfigParam(@NonNull String key, String value) {
        this.key = key;
        this.value = value;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
