/*
 * Describes a jar by name and version, and works out the version from the name when none has been
 * set.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

public class Jar {

	private String name;
	
	private String version;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Obtian the string of version number. This is just an heuristic 
	 * algorithm, there is no warranties about the accuracy of the result.
	 * @return
	 */
	public String getVersion(){
		
		// The version runs from the first digit before ".jar" (in any case) up to that extension,
		// and it is then cached. For example, "lib-02.0.0-SNAPSHOT.jar" gives "02.0.0-SNAPSHOT".
		// With no extension or no digit it stays null and is retried on each call.
		if(version == null){
			String jarExtension = ".JAR";
			// A null name throws NullPointerException here.
			int endIndex = name.toUpperCase().indexOf(jarExtension);
			if(endIndex < 0){
				return this.version;
			}
			
			int startIndex = -1;
			for(int i = 0; i < endIndex && startIndex < 0; i++){
				if(Character.isDigit(name.charAt(i))){
					startIndex = i;
				}
			}
			
			if(startIndex < 0){
				return this.version;
				
			}else{
				version = name.substring(startIndex, endIndex);
			}
		}
		
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * Prints the derived version for several sample names: "retail-2432asd.jar" gives "2432asd",
	 * "retailaa1NAPSHOT.jAr" gives "1NAPSHOT", and a name with no digit prints null.
	 */
	public static void main(String[] args) {
		
		Jar asd = new Jar();
		asd.setName("bridge-business-components-retail-02.0.0-SNAPSHOT.jar");
		System.out.println(asd.getVersion());
		
		asd = new Jar();
		asd.setName("bridge-business-components-retail-2432asd.jar");
		System.out.println(asd.getVersion());
		
		asd = new Jar();
		asd.setName("bridge-business-components-retail-2asd.jar");
		System.out.println(asd.getVersion());
		
		asd = new Jar();
		asd.setName("bridge-business-components-retailNAPSHOT.jAr");
		System.out.println(asd.getVersion());
		
		asd = new Jar();
		asd.setName("bridge-business-components-retailaa1NAPSHOT.jAr");
		System.out.println(asd.getVersion());
	}
}
