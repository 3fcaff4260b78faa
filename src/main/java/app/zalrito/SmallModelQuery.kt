/*
 * Small-model content query with content version 3.0, paging items 1 to 50 by default.
 */
package app.zalrito

class SmallModelQuery(guid: String,sindex: Long=1, eindex:Long=50,categoryId: Long=-1)
    : ContentQuery("AIModel_Small","3.0", sindex, eindex, categoryId ) {


}
