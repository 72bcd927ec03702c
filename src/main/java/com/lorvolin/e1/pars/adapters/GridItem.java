/*
 * Mutable record for one list row. The constructor fills the text, branch position and source
 * fields. The podcast fields start null and are filled later: RssPlayAdapter calls
 * ListInflator.parseCard while podcastFirstTitle is still null.
 */
package com.lorvolin.e1.pars.adapters;

public class GridItem {
    public String description;
    public String value;
    public Integer branchId;
    public Integer positionOnBranch;
    public String originalUrl;
    public String originalAction;
    public String originalRadio;
    public String podcastFirstTitle = null;
    public String podcastSecondTitle = null;
    public String  personsList = null;
    public String podcastDescription = null;
    public String mp3Url = null;
    public String linkUrl = null;
    /**
     * Defaults to true; TopChoiceAdapter collapses entries whose flag is false to zero height.
     */
    public boolean isVisible = true;

    public GridItem(String description, String value, Integer branchId, Integer positionOnBranch, String originalRadio, String originalAction, String originalUrl) {
        this.description = description;
        this.value = value;
        this.branchId = branchId;
        this.positionOnBranch = positionOnBranch;
        this.originalUrl = originalUrl;
        this.originalAction = originalAction;
        this.originalRadio = originalRadio;
    }

    public boolean isVisible() {
        return isVisible;
    }

}
