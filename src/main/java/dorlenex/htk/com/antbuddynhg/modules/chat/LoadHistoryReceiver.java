/*
 * Handles the result of a history load request, whose Integer is a count where zero or less means
 * nothing more to load. It updates the activity's loading flags on the calling thread and posts
 * view changes to the UI thread through runOnUiThread. Those view changes are hiding the progress
 * bar and running the first-load step. isLoading is cleared on both success and error, so another
 * load can start.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import android.view.View;

import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;

class LoadHistoryReceiver implements HttpRequestReceiver<Integer> {
    final ChatNewActivity chatActivity;

    class HideProgressOnSuccess implements Runnable {
        HideProgressOnSuccess() {
        }

        public void run() {
            if (chatActivity.progressChat.getVisibility() == View.VISIBLE) {
                chatActivity.progressChat.setVisibility(View.GONE);
            }
        }
    }

    class FirstLoadRunnable implements Runnable {
        FirstLoadRunnable() {
        }

        public void run() {
            chatActivity.handleNewMessage();
            chatActivity.isFirstLoad = false;
        }
    }

    class HideProgressOnError implements Runnable {
        HideProgressOnError() {
        }

        public void run() {
            if (chatActivity.progressChat.getVisibility() == View.VISIBLE) {
                chatActivity.progressChat.setVisibility(View.GONE);
            }
        }
    }

    LoadHistoryReceiver(ChatNewActivity chatNewActivity) {
        this.chatActivity = chatNewActivity;
    }

    public void onSuccess(Integer messageNo) {
        this.chatActivity.runOnUiThread(new HideProgressOnSuccess());
        // For example, 20 leaves isLoadHistory as it is, while 0 marks the history as exhausted.
        if (messageNo > 0) {
            if (chatActivity.isSearch) {
                chatActivity.isSearch = false;
            }
            if (chatActivity.isFirstLoad) {
                chatActivity.runOnUiThread(new FirstLoadRunnable());
            }
        } else {
            // No more history to load
            chatActivity.isLoadHistory = false;
        }
        chatActivity.isLoading = false;
    }

    public void onError(String message) {
        chatActivity.isLoading = false;
        // An error stops all further history loading, not just the current request.
        chatActivity.isLoadHistory = false;
        chatActivity.runOnUiThread(new HideProgressOnError());
    }
}
