/*
 * Phone code and short country name pair that CountryRepository turns into Country rows.
 */
package im.yzer.chat.data.model.country;

class CodeWithShortName {
    final String phoneCode;
    final String shortName;

    CodeWithShortName(String phoneCode, String shortName) {
        this.phoneCode = phoneCode;
        this.shortName = shortName;
    }
}
