package com.seldara.android.internal.transport;

import com.squareup.moshi.Json;

/**
 * Model object returned by SeldaRa backend API, following the structured JSON API response format:
 * <p>
 * <pre>
 * {
 *   "status": "success",
 *   "data": {
 *     "foo": { ... },
 *     "bar": { ... },
 *   }
 * }
 * </pre>
 * </p>
 *
 * @param <T> The result that the <code>data</code> field in JSON gets mapped to.
 */
public final class SeldaRaResponse<T> {

  /**
   * Success or failure status.
   */
  @Json(name = "status")
  public final String status = null;

  /**
   * Parsed body of the response.
   */
  @Json(name = "data")
  public final T data = null;

}
