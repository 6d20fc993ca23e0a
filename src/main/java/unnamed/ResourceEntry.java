package unnamed;

/**
 * Represents a package entry. Only holds 
 * data, i.e. no methods for loading data
 */
public final class ResourceEntry {
	
	/**
	 * Path to this resources parent directory
	 * That is everything but the name of the 
	 * resource
	 */
	public String path;
	
	public String name;
	
	public String uri;
			
	public byte[] data;
	
	public ResourceEntry(String uri,byte[] data) {
		
		this.data = data;
		this.parseUri(uri);		
	}
	
	/**
	 * Splits uri after its last '/'. "a/b/c.png" gives path "a/b/" and name "c.png". A directory
	 * "a/b/" gives path "a/" and name "b/". With no '/', path is empty and name is the whole uri.
	 */
	private void parseUri( String uri ) {
		
		this.uri = uri;
		
		if( uri.endsWith("/") ) {
			
			uri = uri.substring(0,uri.length()-1);				
			this.path = uri.substring(0,uri.lastIndexOf('/')+1);
			// Add trailing slash to indicate that this is a directory
			this.name = uri.substring(uri.lastIndexOf('/')+1,uri.length())+"/";
			
		} else {
		
			this.path = uri.substring(0,uri.lastIndexOf('/')+1);
			this.name = uri.substring(uri.lastIndexOf('/')+1,uri.length());
		}		
	}
	
	public final void setData(byte[] data) {
		this.data = null;
		this.data = data;	
	}		
	
	public final String toString() {
		
		return new StringBuffer("path: ")
		.append( path )
		.append(" name: ")
		.append( name )
		.append(" uri ")
		.append( uri )
		.toString();    
	}	
}
