package com.kq.core.task.kq.query;

/**
 * Paging and statement for KQQuerySQLTask. With the defaults, startIndex=0 is sent and reqCount is
 * left out.
 */
public class KQQuerySQLParameter {

    private int startIndex;
    private int reqCount;
    private String sql = ""; 
	/**
	 * @return the startIndex
	 */
	public int getStartIndex() {
		return startIndex;
	}
	/**
	 * @param startIndex the startIndex to set
	 */
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}
	/**
	 * @return the reqCount
	 */
	public int getReqCount() {
		return reqCount;
	}
	/**
	 * @param reqCount the reqCount to set
	 */
	public void setReqCount(int reqCount) {
		this.reqCount = reqCount;
	}
	/**
	 * @return the sql
	 */
	public String getSql() {
		return sql;
	}
	/**
	 * @param sql the sql to set
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}
    
    
}
