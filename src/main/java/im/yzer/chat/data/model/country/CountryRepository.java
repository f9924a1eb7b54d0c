/*
 * Serves country lookups from the in-memory database. Every public read first runs ensureFilled,
 * which fills an empty table inside a transaction, and then runs the DAO query. Row ids follow the
 * order of CountryUtilData, so the DAO's ORDER BY id picks the earliest entry. reset clears the
 * table so the next read fills it again.
 */
package im.yzer.chat.data.model.country;

import com.annimon.stream.Optional;

import im.yzer.chat.data.model.InMemoryDatabase;
import im.yzer.chat.data.model.Resettable;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Countries live in the in-memory database. The table is filled from CountryUtilData on first use,
 * with names in the current locale.
 */
@Singleton
public class CountryRepository implements Resettable {
    private final CountryDao dao;
    private final InMemoryDatabase database;

    @Inject
    public CountryRepository(CountryDao dao, InMemoryDatabase database) {
        this.dao = dao;
        this.database = database;
    }

    public Single<List<Country>> getAllCountries() {
        // ensureFilled runs on every subscription, but once the table has rows it costs only a
        // count.
        return ensureFilled().andThen(dao.loadAll());
    }

    public Single<List<Country>> findCountries(String query) {
        // The query is wrapped in % for a substring match, e.g. "ger" finds "Germany" and also
        // codes containing it; % or _ typed by the user act as wildcards, and a null query becomes
        // "%null%".
        return ensureFilled().andThen(dao.find("%" + query + "%"));
    }

    public Single<Optional<Country>> getCountryByPhoneCode(String phoneCode) {
        // No matching code gives Optional.empty rather than an error.
        return ensureFilled().andThen(dao.findByPhoneCode(phoneCode)
                .map(Optional::of)
                .toSingle(Optional.empty()));
    }

    public Single<Country> getCountryByShortName(String shortName) {
        // An unknown short name fails with the DAO's EmptyResultSetException.
        return ensureFilled().andThen(dao.findByShortName(shortName));
    }

    private Completable ensureFilled() {
        // Count and insert run in one transaction, so the check and the fill happen as a single
        // unit.
        return Completable.fromAction(() -> database.runInTransaction(() -> {
            if (dao.count() == 0) {
                dao.insert(createCountries());
            }
        }));
    }

    private static List<Country> createCountries() {
        final List<CodeWithShortName> codes = CountryUtilData.getPhonesCodes();
        final List<Country> countries = new ArrayList<>(codes.size());
        for (int i = 0; i < codes.size(); i++) {
            final Country country = new Country();
            // The id is the list index, so for a shared phone code the entry listed first in
            // CountryUtilData wins.
            country.id = i;
            country.phoneCode = codes.get(i).phoneCode;
            country.shortName = codes.get(i).shortName;
            // Names use the default locale at fill time, e.g. "DE" becomes "Germany" in English
            // and "Deutschland" in German; they stay as filled until reset.
            country.fullName = new Locale("", country.shortName).getDisplayCountry();
            countries.add(country);
        }
        return countries;
    }

    @Override
    public Completable reset() {
        // After clearing, the next read refills the table, picking up the locale current at that
        // moment.
        return Completable.fromAction(dao::clear);
    }
}
