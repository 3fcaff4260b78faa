package com.torletro.cesar.util;

import android.util.Log;

/*
 * Guideline for TimeWarp
 * 
 * ---- Parameters ----
 *  mMarkIn : 
 *   The mark in position. Temporal in time stamp. unit is microsecond.
 *   
 *  mMarkOut : 
 *    The mark out position. Temporal out time stamp. unit is microsecond.
 *    
 *  mSpeed: 
 *    The normal speed.
 *    
 *  mInSpeed : 
 *    The entry speed for easing in.
 *    
 *  mOutSpeed :
 *    The exit speed for easing out.
 *    
 *  mEaseInDuration :
 *    The duration for easing in.
 *    
 *  mEaseOutDuration :
 *    The duration for easing out.
 *    
 *  mNormalSpeedDuration :
 *    The duration for time out of easing in and easing out.
 *    
 *  mEaseInMediaTime :
 *    The media time for easing in.
 *    
 *  mEaseOutMediaTime :
 *    The media time for easing out.
 *    
 *  mNormalSpeedMediaTime :
 *    The media time for time out of easing in and easing out.
 * 
 * ---- All equations ----
 * 
 * The unit of time is microsecond (10^-6), if not specified.
 * 
 * MediaTime = MarkOut - MarkIn = EaseInMediaTime   + NormalSpeedMediaTime  + EaseOutMediaTime;
 * Duration  = EaseInDuration   + NormalSpeedDuration                        + EaseOutDuration;
 * 
 * EaseInMediaTime  = (InSpeed  + Speed)    * EaseInDuration / 2;
 * EaseOutMediaTime = (Speed    + OutSpeed) * EaseOutDuration / 2;
 * 
 * NormalSpeedMediaTime = NormalSpeedDuration * Speed;
 * 
 */
public class TimeWarp {
	private static final boolean DEBUG_LOG = false;
	private static final String TAG = "TimeWarp";

	final private long DEFAULT_EASE_DURATION = 1000000;

	private boolean mEnableEaseIn, mEnableEaseOut;
	private double mSpeed, mInSpeed, mOutSpeed;
	private long mMarkIn, mMarkOut;
	private long mEaseInDuration = 0, mEaseInMediaTime = 0;
	private long mEaseOutDuration = 0, mEaseOutMediaTime = 0;
	private long mNormalSpeedDuration = 0, mNormalSpeedMediaTime = 0;

	public TimeWarp(long markIn, long markOut, boolean easeIn, boolean easeOut) {
		mSpeed = 1.0;
		mInSpeed = 1.0;
		mOutSpeed = 1.0;
		debugLog("TimeWarp, markIn %d, markOut %d, easeIn %b, easeOut %b", markIn, markOut, easeIn, easeOut);
		mMarkIn = markIn;
		mMarkOut = markOut;
		mEnableEaseIn = easeIn;
		// Ease durations start at the default of 1 s each. calculateDuration may shorten them if
		// the clip is too short.
		mEaseInDuration = mEnableEaseIn ? DEFAULT_EASE_DURATION : 0;
		mEnableEaseOut = easeOut;
		mEaseOutDuration = mEnableEaseOut ? DEFAULT_EASE_DURATION : 0;
		calculateDuration();
	}

	private void calculateDuration() {
		long mediaTime = mMarkOut - mMarkIn;
		debugLog("calculateDuration, mediaTime %d, speed %.3f, easeIn %b, easeOut %b", mediaTime, mSpeed, mEnableEaseIn, mEnableEaseOut);

		// calculate media time before calculating duration
		if (mEnableEaseIn) {
			// Ease-in media time is the area under a linear ramp from InSpeed to Speed. Example:
			// speeds 1.0 and 2.0 over 1000000 us give 1500000 us of media.
			mEaseInMediaTime = (long) ((mInSpeed + mSpeed) * mEaseInDuration / 2.0);
		} else {
			mEaseInMediaTime = 0;
			mEaseInDuration = 0;
		}
		if (mEnableEaseOut) {
			mEaseOutMediaTime = (long) ((mSpeed + mOutSpeed) * mEaseOutDuration / 2.0);
		} else {
			mEaseOutMediaTime = 0;
			mEaseOutDuration = 0;
		}

		mNormalSpeedMediaTime = mediaTime - mEaseInMediaTime - mEaseOutMediaTime;

		// calculate duration
		if (mNormalSpeedMediaTime >= 0 && mEaseInMediaTime * 2 <= mediaTime && mEaseOutMediaTime * 2 <= mediaTime) {
			debugLog("  Normal case");
			mNormalSpeedDuration = (long) (mNormalSpeedMediaTime / mSpeed);
		} else {
			debugLog("  Boundary case");
			if (mEnableEaseIn) {
				mEaseInMediaTime = mediaTime / 2;
				// Duration is rederived from the clamped media time: EaseInMediaTime = (InSpeed +
				// Speed) * EaseInDuration / 2, solved for the duration.
				mEaseInDuration = (long) (mEaseInMediaTime * 2 / (mInSpeed + mSpeed));
			}
			if (mEnableEaseOut) {
				mEaseOutMediaTime = mediaTime / 2;
				mEaseOutDuration = (long) (mEaseOutMediaTime * 2 / (mOutSpeed + mSpeed));
			}
			mNormalSpeedMediaTime = mediaTime - mEaseInMediaTime - mEaseOutMediaTime;
			if (mNormalSpeedMediaTime > 0) {
				mNormalSpeedDuration = (long) (mNormalSpeedMediaTime / mSpeed);
			} else {
				mNormalSpeedDuration = 0;
			}
		}
		debugLog("== result: easeIn duration %d, easeOut duration %d, normalSpeed duration %d", mEaseInDuration, mEaseOutDuration, mNormalSpeedDuration);
		debugLog("           total duration %d", getDuration());
	}

	private void calculateSpeed(long duration) {
		long mediaTime = mMarkOut - mMarkIn;
		mEaseInDuration = mEnableEaseIn ? DEFAULT_EASE_DURATION : 0;
		mEaseOutDuration = mEnableEaseOut ? DEFAULT_EASE_DURATION : 0;
		debugLog("calculateSpeed, mediaTime %d, duration %d, easeIn %b, easeOut %b", mediaTime, duration, mEnableEaseIn, mEnableEaseOut);

		mNormalSpeedDuration = duration - mEaseInDuration - mEaseOutDuration;

		if (mNormalSpeedDuration >= 0) {
			//                   MediaTime - (InSpeed * EaseInDuration + OutSpeed * EaseOutDuration) / 2
			// Speed = --------------------------------------------------------------------------------
			//                   NormalSpeedDuration + (EaseInDuration + EaseOutDuration) / 2
			debugLog("    Normal case");
			// Closed form of Duration with the default 1 s easings fixed. Example: mediaTime
			// 4000000, duration 3000000 and both easings give (4000000 - 1000000) / (1000000 +
			// 1000000) = 1.5.
			double speed = (mediaTime - (mInSpeed * mEaseInDuration + mOutSpeed * mEaseOutDuration) / 2.0) / (mNormalSpeedDuration + (mEaseInDuration + mEaseOutDuration) / 2.0);
			mSpeed = speed;
			debugLog("== result, speed %.3f", mSpeed);
		} else {
			debugLog("    Invalid normal speed duration %d, reset speed", mNormalSpeedDuration);
			mSpeed = -1.0;
		}

		// The easings must fit in half the media time each, or the speed just found cannot keep
		// the default ease durations, so it is dropped.
		long easeInMediaTime = mEnableEaseIn ? (long) ((mInSpeed + mSpeed) * mEaseInDuration / 2.0) : 0;
		long easeOutMediaTime = mEnableEaseOut ? (long) ((mSpeed + mOutSpeed) * mEaseOutDuration / 2.0) : 0;
		if (easeInMediaTime * 2 > mediaTime) {
			debugLog("    Invalid easingIn mediaTime %d, reset speed", easeInMediaTime);
			mSpeed = -1.0;
		} else if (easeOutMediaTime * 2 > mediaTime) {
			debugLog("    Invalid easingOut mediaTime %d, reset speed", easeOutMediaTime);
			mSpeed = -1.0;
		}

		// A negative or NaN speed here means the default ease durations do not fit. The
		// boundary-case quadratics are solved instead, where each easing takes half the media
		// time.
		if (!(mSpeed > 0)) {
			double a, b, c;
			if (mEnableEaseIn && mEnableEaseOut) {
				// Each easing takes half of the media time:
				// Duration * Speed ^ 2 + ((InSpeed + OutSpeed) * Duration - 2 * MediaTime) * Speed
				//   + (Duration * InSpeed * OutSpeed - MediaTime * (InSpeed + OutSpeed)) = 0
				//
				// a * Speed ^ 2 + b * Speed + c;
				debugLog("    Boundary case: easeIn + easeOut");
				a = duration;
				b = (mInSpeed + mOutSpeed) * duration - mediaTime * 2;
				c = duration * mInSpeed * mOutSpeed - mediaTime * (mInSpeed + mOutSpeed);
			} else if (mEnableEaseIn) {
				// 2 * Duration * Speed ^ 2 + (2 * Duration * InSpeed - 3 * MediaTime) * Speed - MediaTime * InSpeed = 0
				//
				// a * Speed ^ 2 + b * Speed + c;
				debugLog("    Boundary case: easeIn + normalSpeed");
				a = duration * 2;
				b = duration * mInSpeed * 2 - mediaTime * 3;
				c = -mediaTime * mInSpeed;
			} else if (mEnableEaseOut) {
				// 2 * Duration * Speed ^ 2 + (2 * Duration * OutSpeed - 3 * MediaTime) * Speed - MediaTime * OutSpeed = 0
				//
				// a * Speed ^ 2 + b * Speed + c;
				debugLog("    Boundary case: normalSpeed + easeOut");
				a = duration * 2;
				b = duration * mOutSpeed * 2 - mediaTime * 3;
				c = -mediaTime * mOutSpeed;
			} else {
				a = 0;
				b = 0;
				c = 0;
			}
			// With no easing enabled, a, b and c are all 0, so sDelta is 0 and the speed is
			// rejected. A negative discriminant gives NaN, which also fails the test.
			double sDelta = Math.sqrt(b * b - 4 * a * c);
			if (sDelta > 0) {
				// The positive root is preferred. The other root is only taken when the first one
				// is negative.
				if ((-b + sDelta) / (2 * a) >= 0) {
					mSpeed = (-b + sDelta) / (2 * a);
				} else {
					mSpeed = (-b - sDelta) / (2 * a);
				}
				debugLog("== result, speed %.3f", mSpeed);

			} else {
				debugLog("== result, invalid case");
				mSpeed = -1.0;
			}
		}

		// calculateDuration resets the ease durations from the new speed. The result is checked
		// there against the boundary formulas, which match the quadratics above.
		if (mSpeed > 0) {
			calculateDuration();
		} else {
			// not having a valid speed value for using the requested duration,
			// just ignore easing and using speed to match the duration
			mEnableEaseIn = false;
			mEnableEaseOut = false;
			// Final fallback is a constant speed across the whole range. A zero duration gives an
			// infinite or NaN speed.
			mSpeed = ((double) mediaTime) / duration;
			debugLog("== invalid case, just ignore easing and using speed %.3f", mSpeed);
			calculateDuration();
		}
	}

	private static void debugLog(String format, Object... args) {
		if (DEBUG_LOG) {
			Log.d(TAG, String.format(format, args));
		}
	}

	/**
	 * Forward mapping: given a speed, how long the clip plays on the timeline.
	 */
	public static long getTimeWarpDuration(long markIn, long markOut, boolean easeIn, boolean easeOut, double speed) {
		TimeWarp timeWarp = new TimeWarp(markIn, markOut, easeIn, easeOut);
		timeWarp.setSpeed(speed);
		long duration = timeWarp.getDuration();
		debugLog("getTimeWarpDuration: %d", duration);
		return duration;
	}

	/**
	 * Inverse mapping: given a timeline duration, the normal speed that fills it. It may turn off
	 * easing inside the helper instance.
	 */
	public static double getTimeWarpSpeed(long markIn, long markOut, boolean easeIn, boolean easeOut, long duration) {
		TimeWarp timeWarp = new TimeWarp(markIn, markOut, easeIn, easeOut);
		timeWarp.setDuration(duration);
		double speed = timeWarp.getSpeed();
		debugLog("getTimeWarpSpeed: %.3f", speed);
		return speed;
	}

	public double getAverageEaseInSpeed() {
		return (mInSpeed + mSpeed) / 2;
	}

	public double getAverageEaseOutSpeed() {
		return (mSpeed + mOutSpeed) / 2;
	}

	public long getDuration() {
		return mEaseInDuration + mNormalSpeedDuration + mEaseOutDuration;
	}

	/*
	 * return the time different between total easing duration and the equal speed duration
	 */
	public long getEaseEffectDifference() {
		// Divides by mSpeed. Both easings split the difference, so it is halved to give the share
		// of one end.
		long oriDuration = (long) ((mMarkOut - mMarkIn) / mSpeed);
		if(mEnableEaseIn && mEnableEaseOut){
			return (mEaseInDuration + mNormalSpeedDuration + mEaseOutDuration - oriDuration)/2;
		}else{
			return (mEaseInDuration + mNormalSpeedDuration + mEaseOutDuration - oriDuration);
		}
	}

	public long getEaseInDuration() {
		return mEaseInDuration;
	}

	public long getEaseInMediaTime() {
		return mEaseInMediaTime;
	}

	public long getEaseOutDuration() {
		return mEaseOutDuration;
	}

	public long getEaseOutMediaTime() {
		return mEaseOutMediaTime;
	}

	public long getMediaTime(long timelinePosition) {
		long mediaTime = mMarkIn;
		if (!mEnableEaseIn && !mEnableEaseOut) {
			mediaTime += (long) (timelinePosition * mSpeed);
		} else {
			// Positions at or before the ease-in end stay in the ramp. This includes a zero
			// ease-in duration, which makes the ramp formula divide by zero.
			if (timelinePosition > mEaseInDuration) {
				mediaTime += mEaseInMediaTime;
				if (timelinePosition > mEaseInDuration + mNormalSpeedDuration) {
					mediaTime += mNormalSpeedMediaTime;
					// Ease-out segment: the average of the speed at the segment start and the
					// current ramped speed, times the elapsed time in that segment.
					mediaTime += (long) (((mSpeed + (((mOutSpeed - mSpeed) * (timelinePosition - mEaseInDuration - mNormalSpeedDuration)) / mEaseOutDuration + mSpeed)) * (timelinePosition - mEaseInDuration - mNormalSpeedDuration)) / 2);
				} else
					mediaTime += (long) ((timelinePosition - mEaseInDuration) * mSpeed);
			} else {
				// Ease-in segment: the area of the trapezoid from InSpeed to the linearly
				// interpolated current speed. Divides by mEaseInDuration, which is nonzero
				// whenever ease-in is enabled and this branch is reached with a positive position.
				mediaTime += (long) (((mInSpeed + (mInSpeed + ((mSpeed - mInSpeed) * timelinePosition) / mEaseInDuration)) * timelinePosition) / 2);
			}
		}
		debugLog("getMediaTime (%d), result mediaTime %d", timelinePosition, mediaTime);
		return mediaTime;
	}

	public long getNormalSpeedDuration() {
		return mNormalSpeedDuration;
	}

	public long getNormalSpeedMediaTime() {
		return mNormalSpeedMediaTime;
	}

	public long getRelativeTimelinePosition(long mediaTime) {
		long mediaDiff = mediaTime - mMarkIn;
		long timelinePosition = 0;
		if (!mEnableEaseIn && !mEnableEaseOut) {
			timelinePosition = (long) (mediaDiff / mSpeed);
		} else if (mediaDiff > mEaseInMediaTime) {
			timelinePosition = mEaseInDuration;
			if (mediaDiff > mEaseInMediaTime + mNormalSpeedMediaTime) {
				timelinePosition += mNormalSpeedDuration;

				//  a * t ^ 2 + 2 * Speed * t = 2 * (mediaDiff - EaseInMediaTime - NormalSpeedMediaTime),
				//  t being the position inside the easing out
				double a = 1.0 * (mOutSpeed - mSpeed) / mEaseOutDuration;
				double b = 2.0 * mSpeed;
				// The ease-out media equation is solved for t. This inverts the integral used in
				// getMediaTime.
				double sDelta = Math.sqrt(b * b - 4 * a * (-2 * (mediaDiff - mEaseInMediaTime - mNormalSpeedMediaTime)));
				if (a == 0) {
					timelinePosition += (long) ((mediaDiff - mEaseInMediaTime - mNormalSpeedMediaTime) / mSpeed);
				} else if (sDelta > 0) {
					if ((-b + sDelta) / (2 * a) >= 0) {
						timelinePosition += (long) ((-b + sDelta) / (2 * a));
					} else {
						timelinePosition += (long) ((-b - sDelta) / (2 * a));
					}
				} else {
					debugLog("getRelativeTimelinePosition, invalid case");
					// With no real root, the position is clamped to the end of the ease-out.
					timelinePosition += mEaseOutDuration;
				}
			} else {
				timelinePosition += (long) ((mediaDiff - mEaseInMediaTime) / mSpeed);
			}
		} else {
			//  a * t ^ 2 + 2 * InSpeed * t = 2 * mediaDiff, t being the timeline position
			double a = 1.0 * (mSpeed - mInSpeed) / mEaseInDuration;
			double b = 2.0 * mInSpeed;
			double sDelta = Math.sqrt(b * b - 4 * a * (-2 * mediaDiff));
			if (a == 0) {
				timelinePosition = (long) (mediaDiff / mInSpeed);
			} else if (sDelta > 0) {
				if ((-b + sDelta) / (2 * a) >= 0) {
					timelinePosition = (long) (((-b + sDelta) / (2 * a)));
				} else {
					timelinePosition = (long) (((-b - sDelta) / (2 * a)));
				}
			} else {
				// With no real root, the position stays 0, the start of the clip.
				debugLog("getRelativeTimelinePosition, invalid case");
			}
		}
		debugLog("getRelativeTimelinePosition (%d), result timelinePosition %d", mediaTime, timelinePosition);
		return timelinePosition;
	}

	public double getSpeed() {
		return mSpeed;
	}

	public void setDuration(long duration) {
		debugLog("setDuration %d", duration);
		calculateSpeed(duration);
	}

	public void setSpeed(double speed) {
		debugLog("setSpeed %.3f", speed);
		mSpeed = speed;
		// The default ease durations are restored before recalculating, because an earlier
		// boundary case may have shortened them.
		mEaseInDuration = mEnableEaseIn ? DEFAULT_EASE_DURATION : 0;
		mEaseOutDuration = mEnableEaseOut ? DEFAULT_EASE_DURATION : 0;
		calculateDuration();
	}
}
