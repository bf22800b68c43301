package com.elmetia.open;

import com.elmetia.core.AppContext;
import com.elmetia.tagging.Tagging;

/**
 * The game's usage-statistics calls, queued by tagging.Tagging for the tagging service. Each
 * returns whether its values passed Tagging's checks.
 */
public class KTTagging {

    public static boolean onStageStart(int stageId) {
        return Tagging.startStage(AppContext.getContext(), stageId);
    }

    /** The stage event's status is 1 for a pass; the duration comes from the stage timer. */
    public static boolean onStagePass(int stageId, long score) {
        return Tagging.completeStage(AppContext.getContext(), stageId, 1, 0);
    }

    /** Status 0, as Tagging itself records a stage left unfinished. */
    public static boolean onStageFailed(int stageId, long score) {
        return Tagging.completeStage(AppContext.getContext(), stageId, 0, 0);
    }

    public static boolean onLevelUp(int level, long duration) {
        return Tagging.levelUp(AppContext.getContext(), level, duration);
    }

    public static boolean onChargeRequest(String orderId, String currencyType, double currencyAmount,
            String planId, long price, String channel) {
        return Tagging.logChargeRequest(AppContext.getContext(), orderId, currencyType, currencyAmount,
                planId, price, channel);
    }

    public static boolean onChargeSuccess(String orderId) {
        return Tagging.logChargeSuccess(AppContext.getContext(), orderId);
    }

    public static boolean setUserProfile(String userId, int age, int gender) {
        return Tagging.setProfile(AppContext.getContext(), userId, age, gender);
    }

    public static boolean setNumericalValue(String name, long value) {
        return Tagging.logNumberLabel(AppContext.getContext(), name, value);
    }

    public static boolean setValue(String name, String value) {
        return Tagging.logLabel(AppContext.getContext(), name, value);
    }
}
