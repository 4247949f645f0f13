package com.seldara.android.internal.transport;

import com.seldara.android.internal.data.SeldaRaAction;
import com.seldara.android.internal.data.SessionStartAction;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Relative paths resolve against the base URL; the interceptor in Transport adds the shared query
 * parameters.
 */
public interface RetrofitService {

  /**
   * Asks for results from the SeldaRa status check endpoint.
   *
   * @param ids The IDs to check.
   * @return The status check result.
   */
  @GET("statuscheck")
  Call<SeldaRaResponse<Boolean>> checkStatus(@Query("ids") String ids);

  /**
   * Checks offer wall completion.
   */
  @GET("checkforoffercompletion")
  Call<SeldaRaResponse<SeldaRaAction.Reward>> checkOfferwallCompletion(@Query("salt") String salt);

  /**
   * Creates a session on SeldaRa's backend.
   *
   * @return The session response.
   */
  @GET("session")
  Call<SeldaRaResponse<SessionStartAction>> trackSession();

  /**
   * Asks the backend to track an offer wall open event.
   */
  @GET("wallopen")
  Call<Void> trackOfferwallOpen();

  /**
   * GET from the given URL.
   *
   * @return Response as a stream.
   */
  @GET
  Call<ResponseBody> get(@Url String url);

}
