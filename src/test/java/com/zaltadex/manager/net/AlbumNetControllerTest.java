/*
 * Changes an album's status on the server as a logged-in user with userPermissions 1 through
 * AlbumNetController. The update helper turns either listener callback into a string and blocks on
 * it with await. The string is then compared with the server row and with the refusal given for an
 * unknown album id.
 */
package com.zaltadex.manager.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An album's status changed on the server (review, by an app manager); an unknown album is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumNetControllerTest extends ServerStandInCase {

    private static String update(int albumId, int status) {
        AtomicReference<String> result = new AtomicReference<>();
        // The 7 is a list position that is only echoed back, and it shows up in the success string
        // "ok 7 2".
        AlbumNetController.getInstance().excuteUpdateAlbumStatus(albumId, status, 7, new AlbumNetController.AlbumNetControllerListener() {
            @Override
            public void onUpdateAlbumSuccess(int position, int albumStatus) {
                result.set("ok " + position + " " + albumStatus);
            }

            @Override
            public void onUpdateAlbumError(String msg) {
                result.set("error " + msg);
            }
        });
        // await blocks until one of the two callbacks fills the reference.
        return await(result);
    }

    @Test
    public void theStatusIsStoredAndAnUnknownAlbumRefused() {
        loginAs("userName", "Admin", "userPermissions", 1);
        int albumId = seed("album", "albumId", "albumName", "Poems", "albumStatus", 1).get("albumId").getAsInt();
        assertEquals("ok 7 2", update(albumId, 2));
        // Reads the row from the server's table to check that the new status was really stored,
        // not only reported.
        assertEquals(2, server.table("app", "album").get(albumId).get("albumStatus").getAsInt());
        // albumId + 1 was never seeded, so this id has no album.
        assertTrue(update(albumId + 1, 2).startsWith("error no album"));
    }
}
