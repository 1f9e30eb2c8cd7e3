package gls.utils.fichiers;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchEngineIntoFile {

	/**
	 * Commas and double quotes in the query become spaces, so each word is a separate token. Files
	 * that do not exist under rep are dropped. rep is joined to each name by plain concatenation,
	 * so it needs its own trailing separator.
	 */
	public List<Occurrence> searchXword(String rep, List<String> lf, String rq){

		String requete = rq.replaceAll(",", " ");
		requete = requete.replaceAll("\"", " ");

		List<String> llf = new Vector<String>();

		for (String str : lf) {
			if(new File(rep+str).exists()){
				llf.add(str);
			}
		}

		return recherche( rep, llf, requete);


	}

	/**
	 * Treats each list entry as text rather than a file name. Null entries are skipped, and each
	 * result is named "document".
	 */
	public List<Occurrence> searchXword(List<String> lf, String rq){
		String requete = rq;

		List<Occurrence> ltmap = new ArrayList<Occurrence>();

		for (String str : lf) {
			if(str!=null)
				ltmap.add(countToken(new StringTokenizer(requete), str));
		}

		return ltmap;


	}
	private List<Occurrence> recherche(String pathINIT, List<String> lf, String requete) {


		List<Occurrence> ltmap; 
		ltmap = laListeDesOccurrences(lf,requete,pathINIT);

		return ltmap;


	}

	private List<Occurrence> laListeDesOccurrences(List<String> lf, String resultat, String pathINIT) {

		List<Occurrence> ltmap = new ArrayList<Occurrence>();
		for(String str : lf){
			StringTokenizer st = new StringTokenizer(resultat);
			// A fresh tokenizer per file is needed because a StringTokenizer is used up after one
			// pass.
			File  f = new File(pathINIT+str);
			String extension = this.getExtension(str);
			// Only "pdf" and "txt" are handled, in any letter case. Other files are
			// left out of the result.
			if(extension.equalsIgnoreCase("pdf")){

				ltmap.add(countToken(st,this.pdfToString(f, 2), str));
				continue;
			}
			else if(extension.equalsIgnoreCase("txt"))
				ltmap.add(countToken(st,this.txtToString(f, 2),str));
		}

		return ltmap;
	}

	/**
	 * Takes everything after the last dot, so "a.b.pdf" gives "pdf". A name with no dot is
	 * returned whole.
	 */
	public  String getExtension(String str){

		int debutExt = str.lastIndexOf(".")+1;
		try{
			return str.substring(debutExt);	
		}catch(Exception e){
			return e.getMessage()+"cette chaine de caractères ne possède pas d'extension";
		}

	}


	/*
	 * converts the text of a pdf file to a String
	 * (2: lower case, 1: upper case, 0: unchanged)
	 * pdf file must not be corrupted 
	 */
	public  StringBuffer pdfToString(File file,int MAJorMIN){

		StringBuffer strb = new StringBuffer();
		try
		{
			FileInputStream fis =new FileInputStream(file);
			PdfReader pdfReader=new PdfReader(fis);
			PdfTextExtractor ext=new PdfTextExtractor(pdfReader);
			// Page numbers in the reader start at 1, hence i+1.
			for (int i=0;i<pdfReader.getNumberOfPages();i++)
			{
				if(MAJorMIN == 2){
					strb.append(ext.getTextFromPage(i+1).toLowerCase(Locale.FRANCE));
					continue;
				}
				else if(MAJorMIN == 1){
					strb.append(ext.getTextFromPage(i+1).toUpperCase(Locale.FRANCE));
					continue;
				}
				else if(MAJorMIN == 0){
					strb.append(ext.getTextFromPage(i+1));
					continue;
				}
				else{
					// Any case mode other than 0, 1 or 2 gives null.
					return null;
				}
			}

		}
		catch (Exception pE){
			pE.printStackTrace();

			// Any failure, including a corrupted PDF, gives null. The caller then counts it as
			// empty text.
			return null;
		}

		return strb;
	}


	public  StringBuffer txtToString(File f,int MAJorMIN){

		StringBuffer sb = new StringBuffer();
		try {
			FileReader fr = new FileReader(f);	
			BufferedReader br = new BufferedReader(fr);
			String ligne = "";
			// Every line ends up with "\n", including the last. Any mode other than 0, 1 or 2
			// returns an empty buffer, not null.
			if(MAJorMIN == 0){
				ligne = br.readLine();
				while(ligne != null){

					sb.append(ligne+"\n");
					ligne = br.readLine();

				}
			}
			else if(MAJorMIN == 1){
				ligne = br.readLine();
				while(ligne != null){

					sb.append(ligne.toUpperCase(Locale.FRANCE)+"\n");
					ligne = br.readLine();

				}
			}
			else if(MAJorMIN == 2){
				ligne = br.readLine();
				while(ligne != null){

					sb.append(ligne.toLowerCase(Locale.FRANCE)+"\n");
					ligne = br.readLine();

				}
			}
			br.close();

		} catch (FileNotFoundException e) {
			System.out.println(e.getMessage());
			return null;
		} catch (IOException e) {
			System.out.println(e.getMessage());
			return null;
		}
		return sb;
	}


	public void getListeWithPercentAttribute(List<Occurrence> ltmap){

		// Sorted by total count, lowest first.
		Collections.sort(ltmap);


		// The last element after sorting is the largest. An empty list has none, and with a
		// maximum of 0 every result gets 0%.
		int max = ltmap.isEmpty() ? 0 : ltmap.get(ltmap.size()-1).getNbOccurrence();
		for (Occurrence occurrence : ltmap) {

			int nbOccu = occurrence.getNbOccurrence();
			occurrence.setPourcentage(max == 0 ? 0 : nbOccu*100f/max);
		}


	}

	/*
	 * count all occurrence of Tokens in the StringBuffer
	 */
	private  Occurrence countToken(StringTokenizer st,StringBuffer lastChance, String nom){
		Occurrence o = new Occurrence();
		TreeMap<String, Integer> values = new TreeMap<String, Integer>();
		HashMap<Integer, String> stored =new HashMap<Integer, String>(); 
		int i = 0;
		while(st.hasMoreTokens()){
			int count = 0;
			String token = st.nextToken().trim();
			//on vérifie que le résulat n'est pas déja compté 
			boolean exist = stored.containsValue(token);
			if(exist){
				continue;
			}
			else{
				stored.put(i++, token);

				String patternString = token;
				// Each token is matched as literal text, so characters like '.' or '(' have no
				// special meaning. Matches are counted inside words too: "ain" counts once in
				// "pain".
				Pattern pattern = Pattern.compile(Pattern.quote(patternString));
				Matcher matcher = pattern.matcher(lastChance == null ? new StringBuffer() : lastChance);
				while(matcher.find()){ ++count;}
				values.put(token, count);			
			}
		}
		o.setTmap(values);
		o.setNom(nom);

		return o;
	}

	/*
	 * count all occurrence of Tokens in the String
	 * this method will count in lower case only 
	 */
	private  Occurrence countToken(StringTokenizer st,String lastChance){

		Occurrence o = new Occurrence();
		TreeMap<String, Integer> values = new TreeMap<String, Integer>();
		HashMap<Integer, String> stored =new HashMap<Integer, String>(); 
		int i = 0;
		while(st.hasMoreTokens()){
			int count = 0;
			String token = st.nextToken().trim().toLowerCase(Locale.FRANCE);
			//on vérifie que le résulat n'est pas déja compté 
			boolean exist = stored.containsValue(token);
			if(exist){
				continue;
			}
			else{
				stored.put(i++, token);

				Pattern pattern = Pattern.compile(Pattern.quote(token));
				Matcher matcher = pattern.matcher(lastChance.toLowerCase(Locale.FRANCE));
				while(matcher.find()){ ++count;}
				values.put(token, count);			
			}
		}
		o.setTmap(values);
		o.setNom("document");

		return o;
	}

}
