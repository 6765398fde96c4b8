/*
 * Checks that the int fields of CountryStringIds resolve, through the app's Resources under
 * Robolectric, to the expected strings: three for each country (letter code, name, dialling
 * number) and the country picker's labels.
 */
package app.auth.rpc;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountryStringIdsTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    /**
     * Takes the code, name and number ids, then at least three texts in that same order; fewer
     * texts throws ArrayIndexOutOfBoundsException.
     */
    private void assertCountry(int code, int name, int number, String... expected) {
        assertEquals(expected[0], res.getString(code));
        assertEquals(expected[1], res.getString(name));
        assertEquals(expected[2], res.getString(number));
    }

    @Test
    public void countryIdsReadBackTheirTexts() {
        // The samples cover both ends of the alphabet and names with an accent, an apostrophe, a
        // hyphen or a space, all of which the field names spell with underscores.
        assertCountry(CountryStringIds.country_afghanistan_code, CountryStringIds.country_afghanistan_name,
                CountryStringIds.country_afghanistan_number, "AF", "Afghanistan", "93");
        assertCountry(CountryStringIds.country_cote_d_ivoire_code, CountryStringIds.country_cote_d_ivoire_name,
                CountryStringIds.country_cote_d_ivoire_number, "CI", "Côte d'Ivoire", "225");
        assertCountry(CountryStringIds.country_guinea_bissau_code, CountryStringIds.country_guinea_bissau_name,
                CountryStringIds.country_guinea_bissau_number, "GW", "Guinea-Bissau", "245");
        assertCountry(CountryStringIds.country_united_kingdom_code, CountryStringIds.country_united_kingdom_name,
                CountryStringIds.country_united_kingdom_number, "GB", "United Kingdom", "44");
        assertCountry(CountryStringIds.country_zimbabwe_code, CountryStringIds.country_zimbabwe_name,
                CountryStringIds.country_zimbabwe_number, "ZW", "Zimbabwe", "263");
    }

    @Test
    public void pickerIdsReadBackTheirTexts() {
        assertEquals("This carrier number is not registered", res.getString(CountryStringIds.error_unregister_carrier_number));
        assertEquals("No result found", res.getString(CountryStringIds.no_result_found));
        assertEquals("Phone code", res.getString(CountryStringIds.phone_code));
        // The hint ends in the single ellipsis character, not three dots.
        assertEquals("Search…", res.getString(CountryStringIds.search_hint));
        assertEquals("Select a country", res.getString(CountryStringIds.select_country));
    }
}
