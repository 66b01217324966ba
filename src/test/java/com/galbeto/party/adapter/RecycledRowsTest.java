/*
 * Checks that LetterListAdapter and FriendAdapter reset every field of a row when the row is bound
 * again to an item that lacks the earlier item's content. Each test parses a two-item list from
 * JSON with models and hands it to the adapter. rebound then creates one holder and binds it to
 * position 0 and then position 1, so the assertions read only what the second bind left.
 * Robolectric's application supplies the Context for the parent view.
 */
package com.galbeto.party.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galbeto.party.R;
import com.galbeto.party.model.FriendModel;
import com.galbeto.party.model.letter.LetterListModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The lists' rows, which a list binds again to another item as it scrolls: nothing of the earlier item stays. */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowsTest {
    /**
     * One Gson instance serves every models call, since the parser keeps no per-call state.
     */
    private final Gson mGson = new Gson();

    /** A row bound to the first item, then to the second. */
    private static <H extends RecyclerView.ViewHolder> H rebound(RecyclerView.Adapter<H> adapter) {
        // The FrameLayout only gives the row a parent to inflate against; view type 0 is passed to
        // both adapters.
        H row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binding the same holder twice is what a scrolling list does. Position 0 fills the row,
        // and position 1 must then overwrite or clear each of those views.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        return row;
    }

    /**
     * Fails the test with a cast or null error if id is not a TextView inside this row.
     */
    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private <T> List<T> models(Class<T> type, String... json) {
        // For example, models(X, "{a}", "{b}") parses "[{a},{b}]". TypeToken.getParameterized
        // builds List<type> at runtime, so Gson creates instances of type. Gson reads leniently
        // here, so the tests' unquoted keys and single-quoted strings parse.
        return mGson.fromJson("[" + String.join(",", json) + "]", TypeToken.getParameterized(List.class, type).getType());
    }

    @Test
    public void conversationWithoutLettersShowsNoOtherConversationsLetter() {
        LetterListAdapter adapter = new LetterListAdapter();
        // The first conversation has a last letter with text and time, while the second has only a
        // name, so its letter stays null after parsing.
        adapter.update(models(LetterListModel.class, "{name:'bob',lastLetter:{msg:'hi',sendTime:1000}}", "{name:'cy'}"));
        RecyclerView.ViewHolder row = rebound(adapter);
        // An empty string rather than "hi" shows that the content view was cleared for the second
        // item.
        assertEquals("", text(row, R.id.letter_item_content));
        assertEquals("", text(row, R.id.letter_item_time));
    }

    @Test
    public void friendWithoutChatShowsNoOtherFriendsMessageOrCount() {
        FriendAdapter adapter = new FriendAdapter();
        // Friend 1 has 2 unread messages and a last message, while friend 2 has no chat object at
        // all.
        adapter.updateFriend(models(FriendModel.class, "{uid:'1',name:'bob',chat:{unread:2,last:{msg:'hi',timestamp:1000}}}",
                "{uid:'2',name:'cy'}"));
        RecyclerView.ViewHolder row = rebound(adapter);
        // The name shows that the row really holds the second friend before its blanks are
        // checked.
        assertEquals("cy", text(row, R.id.tv_nick_name));
        assertEquals("", text(row, R.id.tv_content));
        assertEquals("", text(row, R.id.tv_update_time));
        // The unread badge must be hidden, not merely emptied of the first friend's 2.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.tv_message_count).getVisibility());
    }
}
