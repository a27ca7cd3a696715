/*
 * Checks APIController against the server that StubServer.start launches once for the class. Each
 * request gets an Answer collector, the test waits on it, and then inspects the parsed result. One
 * test reads the shows feed and a keyword search; the other checks an unknown show id and an empty
 * search.
 */
package org.belsarix.nilefm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.belsarix.nilefm.Controllers.APIController;
import org.belsarix.nilefm.Interfaces.CancellableNetworkResponse;
import org.belsarix.nilefm.Models.SearchKeyword;
import org.belsarix.nilefm.Models.SearchResultObject;
import org.belsarix.nilefm.Models.Show;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;

/** The feeds reach the app through APIController from the running API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class APITest {

    /** Collects one answer of a request. */
    static class Answer<T> implements CancellableNetworkResponse<T> {
        /**
         * success sets body and done together. done marks the answer, because a null body (the 404
         * case) is still a valid answer.
         */
        T body;
        boolean done;

        @Override
        public void call(Call<T> call) {
        }

        @Override
        public void success(T response) {
            body = response;
            done = true;
        }

        @Override
        public void exception(Exception except) {
            // Both error callbacks turn the failure into an AssertionError that carries its cause.
            throw new AssertionError(except);
        }

        @Override
        public void failure(Throwable error) {
            throw new AssertionError(error);
        }

        /**
         * Waits through AppRun.until until success has run, then returns the body, which may be
         * null.
         */
        T await() {
            AppRun.until(() -> done, "an answer");
            return body;
        }
    }

    @BeforeClass
    public static void server() {
        stubserver.StubServer.start();
    }

    private static SearchResultObject search(String word) {
        SearchKeyword keyword = new SearchKeyword();
        keyword.setKeyword(word);
        Answer<SearchResultObject> answer = new Answer<>();
        APIController.searchMainView(keyword, answer);
        return answer.await();
    }

    @Test
    public void feedAndSearchComeFromTheStandIn() {
        Answer<ArrayList<Show>> shows = new Answer<>();
        APIController.getShows(shows);
        List<String> titles = shows.await().stream().map(Show::getTitle).collect(Collectors.toList());
        // The shows feed served for these tests holds eight shows.
        assertEquals(8, titles.size());
        assertTrue(titles.contains("Layla's Late Night"));

        // Each result becomes "type id", for example "presenter 203", so one containsAll check
        // covers type and id together; found.toString() is the failure message listing what
        // actually came back.
        List<String> found = search("layla").getSearchResults().stream()
                .map(result -> result.getType() + " " + result.getId()).collect(Collectors.toList());
        assertTrue(found.toString(), found.containsAll(List.of("presenter 203", "news_story 325", "video_album 401")));
    }

    @Test
    public void wrongRequestsGetTheServersAnswer() {
        // An unknown id is a 404, whose body Retrofit hands on as null.
        Answer<ArrayList<Show>> unknown = new Answer<>();
        APIController.showDetail("999", unknown);
        // The 404 still reaches success with a null body, so done becomes true and await returns
        // null rather than hanging.
        assertNull(unknown.await());
        // An empty search matches nothing.
        assertTrue(search("").getSearchResults().isEmpty());
    }
}
