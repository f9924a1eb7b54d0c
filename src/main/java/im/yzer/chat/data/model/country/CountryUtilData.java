/*
 * Builds, on each call, a fresh list that pairs dialing-code digit strings with two-letter region
 * codes for use elsewhere in this package. The single static method appends 231 fixed entries in
 * ascending numeric order of the code, so one-, two-, three- and then four-digit codes follow each
 * other. No state is shared between calls, so each caller gets its own list and may change it
 * without affecting later calls. The mapping is not one-to-one in either direction: one code can
 * name several regions, and SH appears with two codes, so lookups must expect more than one match.
 */
package im.yzer.chat.data.model.country;

import java.util.ArrayList;

/**
 * Package-private holder with no fields; the table exists only inside the method below, so nothing
 * stays in memory between calls.
 */
class CountryUtilData {
    /**
     * The private constructor stops anyone creating an instance, since the only useful member is
     * static.
     */
    private CountryUtilData() {
    }

    /**
     * Returns a new mutable ArrayList of CodeWithShortName pairs on every call. The first argument
     * of each pair is the dialing code as bare digits, with no plus sign or leading zeros, and the
     * second is an upper-case two-letter region code. Because the list is rebuilt each time, a
     * caller that needs it often can keep one result rather than allocating all 231 entries again.
     */
    static ArrayList<CodeWithShortName> getPhonesCodes() {
        // A capacity of 250 leaves room for the 231 entries added below, so the backing array
        // never has to grow while it fills. Adding more than 19 entries would only cost one
        // resize.
        ArrayList<CodeWithShortName> phones = new ArrayList<>(250);
        // Code "1" is shared by four regions in this order. A lookup by code that takes the first
        // match yields US, so the order of these lines sets the default region for a shared code.
        phones.add(new CodeWithShortName("1", "US"));
        phones.add(new CodeWithShortName("1", "CA"));
        phones.add(new CodeWithShortName("1", "DO"));
        phones.add(new CodeWithShortName("1", "PR"));
        // Code "7" is also shared, with RU before KZ, so a first-match lookup by "7" gives RU.
        phones.add(new CodeWithShortName("7", "RU"));
        phones.add(new CodeWithShortName("7", "KZ"));
        // Two-digit codes start here and rise numerically, and no two-digit code appears twice.
        phones.add(new CodeWithShortName("20", "EG"));
        phones.add(new CodeWithShortName("27", "ZA"));
        phones.add(new CodeWithShortName("30", "GR"));
        phones.add(new CodeWithShortName("31", "NL"));
        phones.add(new CodeWithShortName("32", "BE"));
        phones.add(new CodeWithShortName("33", "FR"));
        phones.add(new CodeWithShortName("34", "ES"));
        phones.add(new CodeWithShortName("36", "HU"));
        phones.add(new CodeWithShortName("39", "IT"));
        phones.add(new CodeWithShortName("40", "RO"));
        phones.add(new CodeWithShortName("41", "CH"));
        phones.add(new CodeWithShortName("43", "AT"));
        phones.add(new CodeWithShortName("44", "GB"));
        phones.add(new CodeWithShortName("45", "DK"));
        phones.add(new CodeWithShortName("46", "SE"));
        phones.add(new CodeWithShortName("47", "NO"));
        phones.add(new CodeWithShortName("48", "PL"));
        phones.add(new CodeWithShortName("49", "DE"));
        phones.add(new CodeWithShortName("51", "PE"));
        phones.add(new CodeWithShortName("52", "MX"));
        phones.add(new CodeWithShortName("53", "CU"));
        phones.add(new CodeWithShortName("54", "AR"));
        phones.add(new CodeWithShortName("55", "BR"));
        phones.add(new CodeWithShortName("56", "CL"));
        phones.add(new CodeWithShortName("57", "CO"));
        phones.add(new CodeWithShortName("58", "VE"));
        phones.add(new CodeWithShortName("60", "MY"));
        phones.add(new CodeWithShortName("61", "AU"));
        phones.add(new CodeWithShortName("62", "ID"));
        phones.add(new CodeWithShortName("63", "PH"));
        phones.add(new CodeWithShortName("64", "NZ"));
        phones.add(new CodeWithShortName("65", "SG"));
        phones.add(new CodeWithShortName("66", "TH"));
        phones.add(new CodeWithShortName("81", "JP"));
        phones.add(new CodeWithShortName("82", "KR"));
        phones.add(new CodeWithShortName("84", "VN"));
        phones.add(new CodeWithShortName("86", "CN"));
        phones.add(new CodeWithShortName("90", "TR"));
        phones.add(new CodeWithShortName("91", "IN"));
        phones.add(new CodeWithShortName("92", "PK"));
        phones.add(new CodeWithShortName("93", "AF"));
        phones.add(new CodeWithShortName("94", "LK"));
        phones.add(new CodeWithShortName("95", "MM"));
        phones.add(new CodeWithShortName("98", "IR"));
        // Three-digit codes begin here. None of them starts with a one- or two-digit code listed
        // above. For example, a number beginning 2348 matches "234" and nothing shorter, because
        // neither "2" nor "23" is in the list.
        phones.add(new CodeWithShortName("211", "SS"));
        phones.add(new CodeWithShortName("212", "MA"));
        phones.add(new CodeWithShortName("213", "DZ"));
        phones.add(new CodeWithShortName("216", "TN"));
        phones.add(new CodeWithShortName("218", "LY"));
        phones.add(new CodeWithShortName("220", "GM"));
        phones.add(new CodeWithShortName("221", "SN"));
        phones.add(new CodeWithShortName("222", "MR"));
        phones.add(new CodeWithShortName("223", "ML"));
        phones.add(new CodeWithShortName("224", "GN"));
        phones.add(new CodeWithShortName("225", "CI"));
        phones.add(new CodeWithShortName("226", "BF"));
        phones.add(new CodeWithShortName("227", "NE"));
        phones.add(new CodeWithShortName("228", "TG"));
        phones.add(new CodeWithShortName("229", "BJ"));
        phones.add(new CodeWithShortName("230", "MU"));
        phones.add(new CodeWithShortName("231", "LR"));
        phones.add(new CodeWithShortName("232", "SL"));
        phones.add(new CodeWithShortName("233", "GH"));
        phones.add(new CodeWithShortName("234", "NG"));
        phones.add(new CodeWithShortName("235", "TD"));
        phones.add(new CodeWithShortName("236", "CF"));
        phones.add(new CodeWithShortName("237", "CM"));
        phones.add(new CodeWithShortName("238", "CV"));
        phones.add(new CodeWithShortName("239", "ST"));
        phones.add(new CodeWithShortName("240", "GQ"));
        phones.add(new CodeWithShortName("241", "GA"));
        phones.add(new CodeWithShortName("242", "CG"));
        phones.add(new CodeWithShortName("243", "CD"));
        phones.add(new CodeWithShortName("244", "AO"));
        phones.add(new CodeWithShortName("245", "GW"));
        phones.add(new CodeWithShortName("246", "IO"));
        phones.add(new CodeWithShortName("247", "SH"));
        phones.add(new CodeWithShortName("248", "SC"));
        phones.add(new CodeWithShortName("249", "SD"));
        phones.add(new CodeWithShortName("250", "RW"));
        phones.add(new CodeWithShortName("251", "ET"));
        phones.add(new CodeWithShortName("252", "SO"));
        phones.add(new CodeWithShortName("253", "DJ"));
        phones.add(new CodeWithShortName("254", "KE"));
        phones.add(new CodeWithShortName("255", "TZ"));
        phones.add(new CodeWithShortName("256", "UG"));
        phones.add(new CodeWithShortName("257", "BI"));
        phones.add(new CodeWithShortName("258", "MZ"));
        phones.add(new CodeWithShortName("260", "ZM"));
        phones.add(new CodeWithShortName("261", "MG"));
        phones.add(new CodeWithShortName("262", "RE"));
        phones.add(new CodeWithShortName("263", "ZW"));
        phones.add(new CodeWithShortName("264", "NA"));
        phones.add(new CodeWithShortName("265", "MW"));
        phones.add(new CodeWithShortName("266", "LS"));
        phones.add(new CodeWithShortName("267", "BW"));
        phones.add(new CodeWithShortName("268", "SZ"));
        phones.add(new CodeWithShortName("269", "KM"));
        // "SH" appears here a second time; it was already paired with "247". A region-to-code
        // lookup that stops at the first match returns "247", while one that keeps the last match
        // returns "290".
        phones.add(new CodeWithShortName("290", "SH"));
        phones.add(new CodeWithShortName("291", "ER"));
        phones.add(new CodeWithShortName("297", "AW"));
        phones.add(new CodeWithShortName("298", "FO"));
        phones.add(new CodeWithShortName("299", "GL"));
        phones.add(new CodeWithShortName("350", "GI"));
        phones.add(new CodeWithShortName("351", "PT"));
        phones.add(new CodeWithShortName("352", "LU"));
        phones.add(new CodeWithShortName("353", "IE"));
        phones.add(new CodeWithShortName("354", "IS"));
        phones.add(new CodeWithShortName("355", "AL"));
        phones.add(new CodeWithShortName("356", "MT"));
        phones.add(new CodeWithShortName("357", "CY"));
        phones.add(new CodeWithShortName("358", "FI"));
        phones.add(new CodeWithShortName("359", "BG"));
        phones.add(new CodeWithShortName("370", "LT"));
        phones.add(new CodeWithShortName("371", "LV"));
        phones.add(new CodeWithShortName("372", "EE"));
        phones.add(new CodeWithShortName("373", "MD"));
        phones.add(new CodeWithShortName("374", "AM"));
        phones.add(new CodeWithShortName("375", "BY"));
        phones.add(new CodeWithShortName("376", "AD"));
        phones.add(new CodeWithShortName("377", "MC"));
        phones.add(new CodeWithShortName("378", "SM"));
        phones.add(new CodeWithShortName("380", "UA"));
        phones.add(new CodeWithShortName("381", "RS"));
        phones.add(new CodeWithShortName("382", "ME"));
        phones.add(new CodeWithShortName("385", "HR"));
        phones.add(new CodeWithShortName("386", "SI"));
        phones.add(new CodeWithShortName("387", "BA"));
        phones.add(new CodeWithShortName("389", "MK"));
        phones.add(new CodeWithShortName("420", "CZ"));
        phones.add(new CodeWithShortName("421", "SK"));
        phones.add(new CodeWithShortName("423", "LI"));
        // From here the three-digit codes run through the 500s to the 900s in ascending order.
        // None of them shares leading digits with a shorter code, so a prefix match in this range
        // finds at most one length.
        phones.add(new CodeWithShortName("500", "FK"));
        phones.add(new CodeWithShortName("501", "BZ"));
        phones.add(new CodeWithShortName("502", "GT"));
        phones.add(new CodeWithShortName("503", "SV"));
        phones.add(new CodeWithShortName("504", "HN"));
        phones.add(new CodeWithShortName("505", "NI"));
        phones.add(new CodeWithShortName("506", "CR"));
        phones.add(new CodeWithShortName("507", "PA"));
        phones.add(new CodeWithShortName("508", "PM"));
        phones.add(new CodeWithShortName("509", "HT"));
        phones.add(new CodeWithShortName("590", "GP"));
        phones.add(new CodeWithShortName("591", "BO"));
        phones.add(new CodeWithShortName("592", "GY"));
        phones.add(new CodeWithShortName("593", "EC"));
        phones.add(new CodeWithShortName("594", "GF"));
        phones.add(new CodeWithShortName("595", "PY"));
        phones.add(new CodeWithShortName("596", "MQ"));
        phones.add(new CodeWithShortName("597", "SR"));
        phones.add(new CodeWithShortName("598", "UY"));
        // Code "599" is shared by the two regions on this line and the next, with CW first, so a
        // first-match lookup by "599" gives CW.
        phones.add(new CodeWithShortName("599", "CW"));
        phones.add(new CodeWithShortName("599", "BQ"));
        phones.add(new CodeWithShortName("670", "TL"));
        phones.add(new CodeWithShortName("672", "NF"));
        phones.add(new CodeWithShortName("673", "BN"));
        phones.add(new CodeWithShortName("674", "NR"));
        phones.add(new CodeWithShortName("675", "PG"));
        phones.add(new CodeWithShortName("676", "TO"));
        phones.add(new CodeWithShortName("677", "SB"));
        phones.add(new CodeWithShortName("678", "VU"));
        phones.add(new CodeWithShortName("679", "FJ"));
        phones.add(new CodeWithShortName("680", "PW"));
        phones.add(new CodeWithShortName("681", "WF"));
        phones.add(new CodeWithShortName("682", "CK"));
        phones.add(new CodeWithShortName("683", "NU"));
        phones.add(new CodeWithShortName("685", "WS"));
        phones.add(new CodeWithShortName("686", "KI"));
        phones.add(new CodeWithShortName("687", "NC"));
        phones.add(new CodeWithShortName("688", "TV"));
        phones.add(new CodeWithShortName("689", "PF"));
        phones.add(new CodeWithShortName("690", "TK"));
        phones.add(new CodeWithShortName("691", "FM"));
        phones.add(new CodeWithShortName("692", "MH"));
        phones.add(new CodeWithShortName("850", "KP"));
        phones.add(new CodeWithShortName("852", "HK"));
        phones.add(new CodeWithShortName("853", "MO"));
        phones.add(new CodeWithShortName("855", "KH"));
        phones.add(new CodeWithShortName("856", "LA"));
        phones.add(new CodeWithShortName("880", "BD"));
        phones.add(new CodeWithShortName("886", "TW"));
        phones.add(new CodeWithShortName("960", "MV"));
        phones.add(new CodeWithShortName("961", "LB"));
        phones.add(new CodeWithShortName("962", "JO"));
        phones.add(new CodeWithShortName("963", "SY"));
        phones.add(new CodeWithShortName("964", "IQ"));
        phones.add(new CodeWithShortName("965", "KW"));
        phones.add(new CodeWithShortName("966", "SA"));
        phones.add(new CodeWithShortName("967", "YE"));
        phones.add(new CodeWithShortName("968", "OM"));
        phones.add(new CodeWithShortName("970", "PS"));
        phones.add(new CodeWithShortName("971", "AE"));
        phones.add(new CodeWithShortName("972", "IL"));
        phones.add(new CodeWithShortName("973", "BH"));
        phones.add(new CodeWithShortName("974", "QA"));
        phones.add(new CodeWithShortName("975", "BT"));
        phones.add(new CodeWithShortName("976", "MN"));
        phones.add(new CodeWithShortName("977", "NP"));
        phones.add(new CodeWithShortName("992", "TJ"));
        phones.add(new CodeWithShortName("993", "TM"));
        phones.add(new CodeWithShortName("994", "AZ"));
        phones.add(new CodeWithShortName("995", "GE"));
        phones.add(new CodeWithShortName("996", "KG"));
        phones.add(new CodeWithShortName("998", "UZ"));
        // Four-digit codes start here, and each one begins with "1", the code already given to US
        // and three other regions. A number beginning 1876 matches both "1" and "1876". Taking the
        // longest match gives JM, while taking the first match in list order gives US. To tell
        // these regions apart, a lookup must prefer the longest code.
        phones.add(new CodeWithShortName("1242", "BS"));
        phones.add(new CodeWithShortName("1246", "BB"));
        phones.add(new CodeWithShortName("1264", "AI"));
        phones.add(new CodeWithShortName("1268", "AG"));
        phones.add(new CodeWithShortName("1284", "VG"));
        phones.add(new CodeWithShortName("1340", "VI"));
        phones.add(new CodeWithShortName("1345", "KY"));
        phones.add(new CodeWithShortName("1441", "BM"));
        phones.add(new CodeWithShortName("1473", "GD"));
        phones.add(new CodeWithShortName("1649", "TC"));
        phones.add(new CodeWithShortName("1664", "MS"));
        phones.add(new CodeWithShortName("1670", "MP"));
        phones.add(new CodeWithShortName("1671", "GU"));
        phones.add(new CodeWithShortName("1684", "AS"));
        phones.add(new CodeWithShortName("1721", "SX"));
        phones.add(new CodeWithShortName("1758", "LC"));
        phones.add(new CodeWithShortName("1767", "DM"));
        phones.add(new CodeWithShortName("1784", "VC"));
        phones.add(new CodeWithShortName("1868", "TT"));
        phones.add(new CodeWithShortName("1869", "KN"));
        // This is the highest code in the table. A new entry appended after it would break the
        // ascending numeric order that the list keeps throughout, unless its code is larger.
        phones.add(new CodeWithShortName("1876", "JM"));
        // The method keeps no reference to the list after returning it, so the caller alone
        // decides whether to sort, filter or change it.
        return phones;
    }
}
