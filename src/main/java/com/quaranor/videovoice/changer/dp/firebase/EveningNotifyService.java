/*
 * Evening reminder: the same scheduling and notice as the morning one, with hour 20, id 102 and
 * its own text.
 */
package com.quaranor.videovoice.changer.dp.firebase;

public class EveningNotifyService extends MorningNotifyService {

    @Override
    protected int hour() {
        return 20;
    }

    @Override
    protected int id() {
        return 102;
    }

    @Override
    protected String text() {
        return "Good evening! Try a funny voice on one of your videos.";
    }
}
