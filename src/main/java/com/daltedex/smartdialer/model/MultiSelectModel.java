/*
 * Holds the selection state of a contact picker. It keeps a sorted set of selected ids, a separate
 * id list, a list of selected names, a select-all flag, a picking flag and the current query, and
 * creates each collection on first access. addId, removeId, addName and removeName change their
 * collection and then publish its size as an IntResult with code 1913, so the last count observers
 * see comes from whichever collection changed last. updateQuery trims the query and moves the
 * search state model between active and inactive as the query becomes non-empty or empty. reset
 * clears everything for the next picker screen.
 */
package com.daltedex.smartdialer.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

public class MultiSelectModel extends BaseAppModel {
    
    private ArrayList<Long> selectedIds;
    private ArrayList<String> selectedNames;
    /**
     * A TreeSet, so ids stay unique and ascending; null until getIdSet first creates it.
     */
    private TreeSet<Long> selectedIdSet;
    /**
     * Starting as "" means updateQuery treats the first non-empty query as going from empty to
     * non-empty.
     */
    private String query = "";
    private String lastQuery = "";
    private Integer cachedCount = null;
    private String title = null;
    private boolean selectAll = false;
    private boolean picking = false;
    
    public MultiSelectModel(AppContext2 app) {
        super(app);
    }
    
    /**
     * The count event fires even when the id was already present; adding id 5 twice publishes a
     * count of 1 both times.
     */
    public void addId(long id){
        Collection<Long> allIds = getIdSet();
        if(!allIds.contains(id)){
            allIds.add(id);
        }
        int selectCnt = allIds.size();
        app.notifyObservers(new ModelEvents.IntResult(1913, selectCnt));
    }
    
    /**
     * Removing an id that is not selected leaves the size unchanged but still publishes it.
     */
    public void removeId(long id){
        Collection<Long> allIds = getIdSet();
        if(allIds.contains(id)){
            allIds.remove(id);
        }
        int selectCount = allIds.size();
        app.notifyObservers(new ModelEvents.IntResult(1913, selectCount));
    }
    
    /**
     * Unlike addId and removeId, this publishes no count event.
     */
    public void clearIds(){
        Collection<Long> allIds = getIdSet();
        if(allIds.size()!=0){
            allIds.clear();
        }
    }
    
    /**
     * Returns the live set itself, so callers that change it change the selection directly.
     */
    public Collection<Long> getIdSet(){
        if(selectedIdSet == null){
            selectedIdSet = new TreeSet<Long>();
        }
        return selectedIdSet;
    }
    
    public void clearIdSet() {
    	getIdSet().clear();
    }
    
    public void addName(String name) {
        ArrayList<String> names = getNameList();
        // The contains check is what keeps the ArrayList free of duplicates; names keep insertion
        // order.
        if (!names.contains(name)) {
            names.add(name);
        }
        
        int selectCnt = names.size();
        app.notifyObservers(new ModelEvents.IntResult(1913, selectCnt));
    }
    
    public void removeName(String name) {
        ArrayList<String> names = getNameList();
        if (names.contains(name)) {
            // List.remove(Object) drops the first equal entry, which is the only one given
            // addName's duplicate check.
            names.remove(name);
        }
        
        int selectCount = names.size();
        app.notifyObservers(new ModelEvents.IntResult(1913, selectCount));
    }
    
    public ArrayList<String> getNameList() {
        if (selectedNames == null) {
            selectedNames = new ArrayList<String>();
        }
        
        return selectedNames;
    }
    
    public void clearNameListIfNotEmpty(){
    	ArrayList<String> names = getNameList();
    	if(names.size()!=0){
            names.clear();
        }
    }
    
    public void clearNames(){
    	ArrayList<String> names = getNameList();
    	names.clear();
    }
    
    public void setSelectAll(boolean selectAll){
    	this.selectAll = selectAll;
    }
    
    public boolean isSelectAll(){
    	return this.selectAll;
    }
    
    /** Whether a picker screen is selecting contacts now. */
    public void setPicking(boolean picking) {
        this.picking = picking;
    }

    public boolean isSelectMode() {
        return picking;
    }

    /**
     * A separate collection from getIdSet; addId and removeId never touch it, only reset clears
     * it.
     */
    public ArrayList<Long> getIdList(){
    	if(selectedIds == null){
            selectedIds = new ArrayList<Long>();
        }
        return selectedIds;
    }
    
    /** The search key is the query that updateQuery keeps; pickers search and highlight with it. */
    public String getSearchKey() {
        return query;
    }

    /**
     * Writes the same field as setQuery and updateQuery, but without trimming and without any
     * events.
     */
    public void setSearchKey(String searchKey) {
        this.query = searchKey;
    }

    /** Drops every selection and the query, for the next picker screen. */
    public void reset() {
        // Everything is cleared without publishing a count or query event.
        clearIdSet();
        getIdList().clear();
        clearNames();
        query = "";
        selectAll = false;
        picking = false;
    }

    public String getQuery() {
        return query;
    }
    
    /**
     * Bypasses updateQuery, so no trim, no search state change and no event.
     */
    public void setQuery(String query){
    	this.query = query;
    }
    
    /**
     * Returns true only when the trimmed query differs from the stored one. From "" to " ab ": the
     * trimmed "ab" differs, the old query was empty and the new one is not, so the search state
     * becomes active and no 1909 event is sent. From "ab" to "abc": both are non-empty, so a
     * StringResult with code 1909 carries "abc". From "ab" to "  ": trims to "", so the search
     * state becomes inactive.
     */
    public boolean updateQuery(String query) {
        // Null is rejected explicitly, before trim would be called on it.
        if (query == null) {
            throw new NullPointerException();
        }
        query = query.trim();
        if (!query.equals(this.query)) {
            boolean qErased = TextUtils.isEmpty(this.query);
            boolean qEmpty = TextUtils.isEmpty(query);
            this.query = query;
            if (qErased && !qEmpty) {
                app.getSearchStateModel().setActive(true);
            } else if (!qErased && qEmpty) {
                app.getSearchStateModel().setActive(false);
            } else if (!qErased && !qEmpty) {
                app.notifyObservers(new ModelEvents.StringResult(1909, this.query));
            }
            return true;
        } else {
            return false;
        }
    }

}
