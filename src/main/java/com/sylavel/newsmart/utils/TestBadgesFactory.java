/*
 * Builds hard-coded BadgeModel objects for badge levels 1 to 6, each with a fixed id, title,
 * description and image address, and with shown set to false. getBadge is the only public entry:
 * it dispatches on level to one private builder and throws UnsupportedOperationException for any
 * other level. Each call builds a new object, so changing one result doesn't affect later calls.
 */
package com.sylavel.newsmart.utils;

import android.content.Context;

import com.sylavel.newsmart.data.models.progress.BadgeModel;

public class TestBadgesFactory {

    /**
     * Fixed ids for the six badges. getBadge maps levels to them in declaration order, from level
     * 1 to INTERN_ID through level 6 to SENIOR_VICE_PRESIDENT_ID.
     */
    public static final long INTERN_ID = 128394499;
    public static final long ANALYST_ID = 176366445;
    public static final long ASSOCIATE_ID = 717772098;
    public static final long DIRECTOR_ID = 572915019;
    public static final long VICE_PRESIDENT_ID = 584027001;
    public static final long SENIOR_VICE_PRESIDENT_ID = 98902905;

    /**
     * level is 1-based, so 0 or 7 throws; getBadge(context, 3) returns the Associate badge
     * carrying ASSOCIATE_ID. Each case returns, so there is no fall-through.
     */
    public static BadgeModel getBadge(Context context, int level) {
        switch (level) {
            case 1:
                return createInternBadge(context);
            case 2:
                return createAnalystBadge(context);
            case 3:
                return createAssociateBadge(context);
            case 4:
                return createDirectorBadge(context);
            case 5:
                return createVicePresidentBadge(context);
            case 6:
                return createSeniorVicePresidentBadge(context);
            default:
                throw new UnsupportedOperationException("Unsupported badge level " + level);
        }
    }

    /**
     * The six builders share one pattern and differ only in the values they set. Adding a level
     * needs a builder, an id constant and a case in getBadge.
     */
    private static BadgeModel createInternBadge(Context context) {
        BadgeModel badgeModel = new BadgeModel();

        badgeModel.setId(INTERN_ID);
        badgeModel.setDescription("Congratulations! You've earned the Intern badge. An intern may be at the beginning of their professional journey, but they learn fast. If you use Newsmart every day, you'll learn fast too.");
        badgeModel.setTitle("Intern");
        badgeModel.setImageUrl("http://badges.example/uploads/badge/icon/intern.png");
        // All six builders set shown to false, so any badge from this factory starts in that
        // state.
        badgeModel.setShown(false);

        return badgeModel;
    }

    private static BadgeModel createAnalystBadge(Context context) {
        BadgeModel badgeModel = new BadgeModel();

        badgeModel.setId(ANALYST_ID);
        badgeModel.setDescription("Congratulations! You've earned the Analyst badge. An Analyst is at the start of their career, and you're at the start of your Newsmart journey. Some things may be difficult, but if you use Newsmart every day, you'll improve quickly.");
        badgeModel.setTitle("Analyst");
        badgeModel.setImageUrl("http://badges.example/uploads/badge/icon/analyst.png");
        badgeModel.setShown(false);

        return badgeModel;
    }

    private static BadgeModel createAssociateBadge(Context context) {
        BadgeModel badgeModel = new BadgeModel();

        badgeModel.setId(ASSOCIATE_ID);
        badgeModel.setDescription("Congratulations! You've earned the Associate badge. An Associate is already making great progress in their career, and we think you'll make great progress on Newsmart. There may be challenges, but if you use Newsmart every day, you'll improve quickly.");
        badgeModel.setTitle("Associate");
        badgeModel.setImageUrl("http://badges.example/uploads/badge/icon/associate.png");
        badgeModel.setShown(false);

        return badgeModel;
    }

    private static BadgeModel createDirectorBadge(Context context) {
        BadgeModel badgeModel = new BadgeModel();

        badgeModel.setId(DIRECTOR_ID);
        badgeModel.setDescription("Congratulations! You've earned the Director badge. The Director of a company is the person heading up a department or divison. You're leading the teams and responsibile for making things happen. We think you have the potential to be an executive and expect to see you at the top soon!");
        badgeModel.setTitle("Director");
        badgeModel.setImageUrl("http://badges.example/uploads/badge/icon/director.png");
        badgeModel.setShown(false);

        return badgeModel;
    }

    private static BadgeModel createVicePresidentBadge(Context context) {
        BadgeModel badgeModel = new BadgeModel();

        badgeModel.setId(VICE_PRESIDENT_ID);
        badgeModel.setDescription("Congratulations! You've earned the Vice President badge. A Vice President has real responsibility in a company, and we think you're going to make real progress on Newsmart. Your English is already strong, but with Newsmart it'll get even stronger!");
        badgeModel.setTitle("Vice President");
        badgeModel.setImageUrl("http://badges.example/uploads/badge/icon/vice_president.png");
        badgeModel.setShown(false);

        return badgeModel;
    }

    private static BadgeModel createSeniorVicePresidentBadge(Context context) {
        BadgeModel badgeModel = new BadgeModel();

        badgeModel.setId(SENIOR_VICE_PRESIDENT_ID);
        badgeModel.setDescription("Congratulations! You've earned the Senior Vice President badge. A Senior Vice President is one of the most successful people in a company, and we think you're going to be one of the most successful users on Newsmart. We expect to see you in the weekly leaderboard!");
        badgeModel.setTitle("Senior Vice President");
        badgeModel.setImageUrl("http://badges.example/uploads/badge/icon/senior_vice_president.png");
        badgeModel.setShown(false);

        return badgeModel;
    }
}
