/*
 * Polls the server for a completed offer and turns each verified reward into a callback. Lifecycle
 * events (wall opened, offer clicked, wall closed) and the polling switch update flags and
 * reschedule. checkOfferCompletion sends the request and, on any response or failure, calls
 * scheduleNextCheck, which posts the next check on a main-looper handler. Every reschedule first
 * clears all pending posts, so at most one check waits at a time. Polled rewards and those handed
 * in by Offerwall both pass through consumeReward, which refuses repeated signatures and ones that
 * fail verification.
 */
package com.seldara.android.internal.offerwall;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.seldara.android.internal.RealGem;
import com.seldara.android.internal.data.SeldaRaAction;
import com.seldara.android.internal.data.MessageVerifier;
import com.seldara.android.internal.transport.SeldaRaResponse;
import com.seldara.android.internal.transport.Transport;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

final class OfferCompletionChecker {
	private final Transport mTransport;
	private final String mSalt;
	private final Callback mCallback;
	private final Handler mMainThreadHandler;

	/**
	 * Never cleared, and a signature is recorded before it is verified, so one that failed once is
	 * refused on every later try.
	 */
	private final Set<String> mUsedRewardSignatures = new HashSet<>();

	private boolean mOfferwallOpen;
	private boolean mOfferClicked;

	private boolean mPollingEnabled;

	private MessageVerifier mMessageVerifier;

	OfferCompletionChecker(Transport transport, String salt, Callback callback) {
		mMainThreadHandler = new Handler(Looper.getMainLooper());
		mTransport = transport;
		mSalt = salt;
		mCallback = callback;
	}

	void onOfferwallOpened() {
		mOfferwallOpen = true;
		// A new opening forgets earlier clicks, so polling waits for a click in this session of
		// the wall.
		mOfferClicked = false;
		// Checks at once instead of waiting for a scheduled post.
		checkOfferCompletion();
	}

	void onOfferwallClosed() {
		mOfferwallOpen = false;
		// Starts the five-minute window in which checks continue after the wall is closed.
		mLastClosedTimestamp = System.currentTimeMillis();
		scheduleNextCheck();
	}

	void onOfferClick() {
		mOfferClicked = true;
		scheduleNextCheck();
	}

	void setPollingEnabled(boolean enabled) {
		mPollingEnabled = enabled;
		scheduleNextCheck();
	}

	void consumeReward(SeldaRaAction.Reward reward) {
		if (!mUsedRewardSignatures.contains(reward.signature)) {
			mUsedRewardSignatures.add(reward.signature);
			// Created on the first reward, so sessions without rewards never build the key.
			if (mMessageVerifier == null) {
				mMessageVerifier = new MessageVerifier();
			}

			// Rebuilds the signed text with no separators, decimal numbers and this session's
			// salt, e.g. user "u1", campaign 42, amount 100, salt "ABCDEFGHIJ" gives
			// "u142100ABCDEFGHIJ".
			String original = reward.user
				+ Long.toString(reward.campaignId)
				+ Integer.toString(reward.amount)
				+ mSalt;

			if (mMessageVerifier.verify(original, reward.signature)) {
				mCallback.onRewardAck(reward.amount);
			} else {
				RealGem.logError("Attempt to use invalid reward was blocked!");
			}
		} else {
			RealGem.logError("Reward " + reward.signature + " was already used");
		}
	}

	private void checkOfferCompletion() {
		// Drops any pending post so a direct call and a scheduled one do not both run.
		mMainThreadHandler.removeCallbacksAndMessages(null);
		Call<SeldaRaResponse<SeldaRaAction.Reward>> call = mTransport
			.getRetrofitService()
			.checkOfferwallCompletion(mSalt);

		call.enqueue(new retrofit2.Callback<SeldaRaResponse<SeldaRaAction.Reward>>() {
			@Override public void onResponse(@NonNull Call<SeldaRaResponse<SeldaRaAction.Reward>> call, @NonNull Response<SeldaRaResponse<SeldaRaAction.Reward>> response) {
				SeldaRaResponse<SeldaRaAction.Reward> body = response.body();
				if (body != null) {
					if ("success".equals(body.status)) {
						SeldaRaAction.Reward reward = body.data;
						// Only a completed reward with a positive amount and a signature is
						// consumed; any other result just leads to the next check.
						if (reward.completed && reward.amount > 0 && !TextUtils.isEmpty(reward.signature)) {
							consumeReward(reward);
						}
					}
				}
				// Rescheduling after every outcome, including an empty body, keeps polling alive
				// across bad responses.
				scheduleNextCheck();
			}

			@Override public void onFailure(@NonNull Call<SeldaRaResponse<SeldaRaAction.Reward>> call, @NonNull Throwable exp) {
				scheduleNextCheck();
			}
		});
	}

	private long mLastClosedTimestamp;

	private void scheduleNextCheck() {
		mMainThreadHandler.removeCallbacksAndMessages(null);

		if (mPollingEnabled) {
			// With polling on: open and clicked polls every 20 s; clicked but closed polls every
			// 60 s for five minutes after closing; no click schedules nothing, e.g. closed 3
			// minutes after a click polls again in 60 s, closed 6 minutes stops.
			if (!mOfferwallOpen || !mOfferClicked) {
				if (mOfferClicked) {
					long closeDuration = System.currentTimeMillis() - mLastClosedTimestamp;
					if (closeDuration < TimeUnit.MINUTES.toMillis(5)) {
						mMainThreadHandler.postDelayed(this::checkOfferCompletion, TimeUnit.SECONDS.toMillis(60));
					}
				}
			} else {
				mMainThreadHandler.postDelayed(this::checkOfferCompletion, TimeUnit.SECONDS.toMillis(20));
			}
		}
	}

	public interface Callback {
		void onRewardAck(int amountAcked);
	}
}
