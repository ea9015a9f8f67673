package com.calnobex.factors.util;

import com.calnobex.commons.io.pagereader.api.IConnectionSettings;
import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.PageReaderContent;
import com.calnobex.commons.io.pagereader.api.exception.HttpResponseIOExeption;
import com.calnobex.commons.io.pagereader.impl.PageReaderFactory;
import com.calnobex.commons.util.Pair;
import com.calnobex.commons.util.StringUtil;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.IFactorParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.Tag;
import org.htmlparser.lexer.Lexer;
import org.htmlparser.tags.DoctypeTag;
import org.htmlparser.tags.Html;
import org.htmlparser.tags.MetaTag;
import org.htmlparser.tags.TitleTag;
import org.htmlparser.util.ParserException;
import org.htmlparser.visitors.NodeVisitor;

public class PageInfoCollector {
	private static final Pattern doctypePattern;
	private static final Pattern fallbackDoctypePattern;
	private static final Pattern metaRefreshPattern;

	private String title;
	private String lang;
	private String description;
	private String keywords;
	private Long lastModified;

	private List<String> metaRefreshUrls = new ArrayList<String>();


	private int frames;
	private boolean hasMicrodataRoot;
	private boolean hasMicrodataValue;
	private boolean hasRdfaRoot;
	private boolean hasRdfaValue;
	private boolean hasJsonLd;
	private Boolean flash;

    public PageInfoCollector(PageReaderContent pageContent) throws ParserException {
		this.lastModified = pageContent.getLastModified();
		this.lang = pageContent.getContentLanguage();
		String text = pageContent.createPage();
		Parser parser = new Parser(new Lexer(text));
		PageInfoVisitor visitor = new PageInfoVisitor();
		parser.visitAllNodesWith(visitor);
	}

	public String getTitle() {
		return title;
	}

	public String getLang() {
		return lang;
	}

	public String getDescription() {
		return description;
	}

	public String getKeywords() {
		return keywords;
	}

	public List<String> getMetaRefreshUrls() {
		return metaRefreshUrls;
	}

	public int getFrames() {
		return frames;
	}

	public Long getLastModified() {
		return lastModified;
	}

	public boolean hasStructuredDataMarkup() {
		return hasStructuredMicrodata() || hasStructuredRdfa() || hasStructuredJsonLd();
	}

	public boolean hasStructuredMicrodata() {
		return hasMicrodataRoot && hasMicrodataValue;
	}
	
	public boolean hasStructuredRdfa() {
		return hasRdfaRoot && hasRdfaValue;
	}
	
	public boolean hasStructuredJsonLd() {
		return hasJsonLd;
	}

	public static interface ResultAcceptor {
		void accept(String title, String description) throws InterruptedException;
	}

	public static Pair<String, String> collect(IConnectionSettings connectionSettings, UnicodeURL url) throws IOException, InterruptedException, ParserException {
		PageReader pageReader = PageReaderFactory.getInstance(connectionSettings).createCachedPageReader();
		try {
			PageReaderContent pageContent = pageReader.getContent(url);
			PageInfoCollector collector = new PageInfoCollector(pageContent);

			return Pair.create(collector.getTitle(), collector.getDescription());
		} catch (HttpResponseIOExeption e) {
			if (!(e.getResponseCode() >= 400 && e.getResponseCode() < 600)) {
				throw e;
			} else {
				return Pair.create(IFactorParser.NA_DATA, IFactorParser.NA_DATA);
			}
		}
	}

	public Boolean isFlash() {
		return flash;
	}
	
	private class PageInfoVisitor extends NodeVisitor {
		private boolean insideSection;

		private List<TitleTag> titleTags = new ArrayList<TitleTag>();
		private List<Html> htmlTags = new ArrayList<Html>();
		private List<MetaTag> metaDescriptionTags = new ArrayList<MetaTag>();
		private List<MetaTag> metaKeywordTags = new ArrayList<MetaTag>();
		private List<MetaTag> metaRefreshTags = new ArrayList<MetaTag>();
		private List<Matcher> doctypeMatchers = new ArrayList<Matcher>();

		private int flashTagCount = 0;
		
		private int nestingDepth = 0;

		private static final String[] visitorStrings;

		static {
			// Decodes the string table used by this visitor.
			String[] strings = new String[28];
			int count = 0;
			String blob = "";
			int length = "".length();
			char chunkLength = '\b';
			int pos = 0;
			boolean lastBlob = false;
			while (true) {
				char[] data = blob.substring(pos, pos + chunkLength).toCharArray();
				int k = 0;
				do {
					int key;
					switch (k % 7) {
						case 0:
							key = 45;
							break;
						case 1:
							key = 93;
							break;
						case 2:
							key = 125;
							break;
						case 3:
							key = 65;
							break;
						case 4:
							key = 64;
							break;
						case 5:
							key = 48;
							break;
						default:
							key = 18;
							break;
					}
					data[k] = (char) (data[k] ^ key);
					k++;
				} while (k < data.length);
				strings[count++] = new String(data).intern();
				pos += chunkLength;
				if (pos < length) {
					chunkLength = blob.charAt(pos);
					pos++;
					continue;
				}
				if (lastBlob) {
					break;
				}
				blob = "";
				length = "".length();
				chunkLength = '\u0007';
				pos = 0;
				lastBlob = true;
			}
			visitorStrings = strings;
		}

		@Override
		public void visitTag(Tag tag) {
			if (hasTagOfClass(tag, DoctypeTag.class)) {
				DoctypeTag doctypeTag = (DoctypeTag) tag;

				Matcher doctypeMatcher = doctypePattern.matcher(doctypeTag.getText());
				if (doctypeMatcher.find()) {
					this.doctypeMatchers.add(doctypeMatcher);
				} else {
					Matcher fallbackMatcher = fallbackDoctypePattern.matcher(doctypeTag.getText());
					if (fallbackMatcher.find()) {
						this.doctypeMatchers.add(fallbackMatcher);
					}
				}
			}
			
			if (hasTagNamed(tag, visitorStrings[15])) {
				this.titleTags.add((TitleTag) tag);
			}
			
			if (hasTagNamed(tag, visitorStrings[22])) {
				Html html = (Html) tag;
				if (!StringUtil.isEmpty(html.getAttribute(visitorStrings[6]))) {
					this.htmlTags.add(html);	
				}
			}

			if (hasTagNamed(tag, visitorStrings[9])) {
				MetaTag metaTag = (MetaTag) tag;

				if (visitorStrings[17].equalsIgnoreCase(tag.getAttribute(visitorStrings[3]))) {
					this.metaDescriptionTags.add(metaTag);
				}

				if (visitorStrings[20].equalsIgnoreCase(tag.getAttribute(visitorStrings[24]))) {
					this.metaKeywordTags.add(metaTag);
				}

				if (visitorStrings[26].equalsIgnoreCase(tag.getAttribute(visitorStrings[21]))) {
					this.metaRefreshTags.add(metaTag);
				}
			}

			if (hasTagNamed(tag, visitorStrings[4])) {
				nestingDepth++;
			}
			
			if (nestingDepth == 0 && hasTagNamed(tag, visitorStrings[27])) {
				frames++;
			}

			if (hasTagNamed(tag, visitorStrings[10])) {
				frames++;
			}
			
			if (hasTagNamed(tag, visitorStrings[12])) {
				this.insideSection = true;

			}
			
			if (insideSection) {
				if (hasTagNamed(tag, visitorStrings[19])) {
					// The attribute value is read but not used.
					tag.getAttribute(visitorStrings[23]);
				}
			}
			
			if (isFlashTag(tag)) {
				flashTagCount++;
			}

	        if (tag != null && tag.getAttributeEx(visitorStrings[14]) != null && tag.getAttribute(visitorStrings[13]) != null)
	        	hasMicrodataRoot = true;
	        
	        if (tag != null && tag.getAttribute(visitorStrings[18]) != null)
	        	hasMicrodataValue = true;
	        
	        if (tag != null && tag.getAttribute(visitorStrings[11]) != null)
	        	hasRdfaRoot = true;
	        
	        if (tag != null && tag.getAttribute(visitorStrings[16]) != null)
	        	hasRdfaValue = true;
	        
	        if (isJsonLd(tag))
	        	hasJsonLd = true;
	        
			super.visitTag(tag);
		}

		public boolean isJsonLd(Tag tag) {
			boolean isJsonLd = false;
			if (hasTagNamed(tag, visitorStrings[8])) {
				String attribute = tag.getAttribute(visitorStrings[25]);
				if (attribute != null && attribute.contains(visitorStrings[2])) {
					isJsonLd = tag.toHtml().contains(visitorStrings[7]);
				}
			}
			
			return isJsonLd;
		}

		@Override
		public void visitEndTag(Tag tag) {
			if (hasTagNamed(tag, visitorStrings[1])) {
				this.insideSection = false;
			}
			
			if (hasTagNamed(tag, visitorStrings[0])) {
				nestingDepth--;
			}
			
			super.visitEndTag(tag);
		}

		@Override
		public void finishedParsing() {
			if (titleTags.size() > 0) {
				title = StringUtil.trimHTML(StringUtil.decode(titleTags.get(0).getTitle()));
			}
			if (metaDescriptionTags.size() > 0) {
				description = StringUtil.trimHTML(StringUtil.decode(metaDescriptionTags.get(0).getMetaContent()));
			}
			if (metaKeywordTags.size() > 0) {
				keywords = StringUtil.trimHTML(StringUtil.decode(metaKeywordTags.get(0).getMetaContent()));
			}
			if (metaRefreshTags.size() > 0) {
				for (MetaTag tag : metaRefreshTags) {
					Matcher matcher = metaRefreshPattern.matcher(tag.getMetaContent());
					if (matcher.find()) {
						metaRefreshUrls.add(matcher.group(1));
					}
				}
			}

			if(htmlTags.size() > 0) {
				lang = htmlTags.get(0).getAttribute(visitorStrings[5]);
			}
			
			flash = flashTagCount > 0;

			super.finishedParsing();
		}
	}

	private boolean hasTagNamed(Tag tag, String... names) {
		for (String name : names) {
			if (tag != null) {
				if (tag.getTagName().equalsIgnoreCase(name)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean hasTagOfClass(Tag tag, Class<? extends Node>... classes) {
		for (Class<? extends Node> cls : classes) {
			if (tag != null) {
				if (cls.isInstance(tag)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean isFlashTag(Tag tag) {
		if (hasTagNamed(tag, encodedStrings[7])) {
			String value = tag.getAttribute(encodedStrings[2]);
			if (value != null && value.matches(encodedStrings[3])) {
				return true;
			}

			value = tag.getAttribute(encodedStrings[8]);
			if (value != null && value.matches(encodedStrings[4])) {
				return true;
			}
			
			value = tag.getAttribute(encodedStrings[5]);
			if (value != null && value.matches(encodedStrings[10])) {
				return true;
			}

		} else if (hasTagNamed(tag, encodedStrings[0])) {
			String value = tag.getAttribute(encodedStrings[1]);
			if (value != null && value.matches(encodedStrings[12])) {
				return true;
			}
		}

		return false;
	}

	static {
		// Decodes the string table used by this class.
		String[] strings = new String[13];
		int count = 0;
		String blob = "";
		int length = "".length();
		char chunkLength = '\u0005';
		int pos = 0;
		boolean lastBlob = false;
		while (true) {
			char[] data = blob.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int key;
				switch (k % 7) {
					case 0:
						key = 2;
						break;
					case 1:
						key = 72;
						break;
					case 2:
						key = 33;
						break;
					case 3:
						key = 79;
						break;
					case 4:
						key = 52;
						break;
					case 5:
						key = 15;
						break;
					default:
						key = 21;
						break;
				}
				data[k] = (char) (data[k] ^ key);
				k++;
			} while (k < data.length);
			strings[count++] = new String(data).intern();
			pos += chunkLength;
			if (pos < length) {
				chunkLength = blob.charAt(pos);
				pos++;
				continue;
			}
			if (lastBlob) {
				break;
			}
			blob = "";
			length = "".length();
			chunkLength = 'G';
			pos = 0;
			lastBlob = true;
		}
		
		encodedStrings = strings;
		doctypePattern = Pattern.compile(strings[11], Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
		fallbackDoctypePattern = Pattern.compile(strings[6], Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
		metaRefreshPattern = Pattern.compile(strings[9], Pattern.CASE_INSENSITIVE);
	}
	public static boolean loopBreakFlag;
	
	private static final String[] encodedStrings;
}
