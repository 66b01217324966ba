/*
 * Sorts letter and friend lists in place by the time of their latest item, newest first, and
 * treats a missing item as time 0.
 */
package com.galbeto.party.utils;

import com.galbeto.party.model.FriendModel;
import com.galbeto.party.model.letter.LetterListModel;

import java.util.Collections;
import java.util.List;

public class CollectionUtils {

    /**
     * Newest letter first.
     */
    public static void sortLetter(List<LetterListModel> list) {
        // Passing b before a reverses Long.compare, which gives descending order; Collections.sort
        // is stable, so equal times keep their order.
        Collections.sort(list, (a, b) -> Long.compare(letterTime(b), letterTime(a)));
    }

    /**
     * Friends with the newest message first; friends without messages keep their order after them.
     */
    public static void sortMessage(List<FriendModel> list) {
        Collections.sort(list, (a, b) -> Long.compare(messageTime(b), messageTime(a)));
    }

    private static long letterTime(LetterListModel model) {
        return model.getLastLetter() == null ? 0 : model.getLastLetter().getSendTime();
    }

    private static long messageTime(FriendModel model) {
        // A missing chat or a missing last message counts as time 0, which sorts that friend after
        // any friend with a positive timestamp.
        return model.getChat() == null || model.getChat().getLast() == null ? 0 : model.getChat().getLast().getTimestamp();
    }
}
