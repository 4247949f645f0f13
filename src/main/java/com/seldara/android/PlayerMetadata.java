/*
 * Holds the player id, an optional gender and optional custom fields, which
 * SeldaRa.setPlayerMetaData turns into request fields. A Builder starts from the id and sets the
 * rest, and build copies its references into package-private fields.
 */
package com.seldara.android;

/**
 * What the game tells the backend about its player; every later request carries it.
 */
public final class PlayerMetadata {
	final String playerId;
	final Gender gender;
	final String[] customFields;

	private PlayerMetadata(Builder builder) {
		playerId = builder.mPlayerId;
		gender = builder.mGender;
		customFields = builder.mCustomFields;
	}

	public enum Gender {
		MALE, FEMALE
	}

	public static final class Builder {
		private final String mPlayerId;
		/**
		 * Gender and custom fields stay null unless set, and setPlayerMetaData then leaves them
		 * out.
		 */
		private Gender mGender;
		private String[] mCustomFields;

		private Builder(String playerId) {
			mPlayerId = playerId;
		}

		public static Builder createWithPlayerId(String playerId) {
			return new Builder(playerId);
		}

		public Builder gender(Gender gender) {
			mGender = gender;
			return this;
		}

		public Builder customFields(String[] customFields) {
			mCustomFields = customFields;
			return this;
		}

		public PlayerMetadata build() {
			return new PlayerMetadata(this);
		}
	}
}
