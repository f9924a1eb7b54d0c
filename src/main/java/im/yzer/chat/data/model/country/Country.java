/*
 * Room entity, also Serializable, for one country: int id key, full name, phone code and short
 * name.
 */
package im.yzer.chat.data.model.country;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
public class Country implements Serializable {
    @PrimaryKey
    public int id;
    public String fullName;
    public String phoneCode;
    public String shortName;
}
