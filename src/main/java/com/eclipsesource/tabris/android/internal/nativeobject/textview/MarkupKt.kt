/*
 * Converts a markup string into styled text. Jsoup parses it as XML, and the node tree is walked
 * depth-first: each element builds its own text and then spans all of it. Supported tags map to
 * fixed styles, textColor and font attributes go through the App's encoders, and unsupported tags
 * stay as literal text. The result is an immutable SpannedString.
 */
@file:JvmName("MarkupKt")

package com.eclipsesource.tabris.android.internal.nativeobject.textview

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import com.eclipsesource.tabris.android.Font
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.call
import com.eclipsesource.tabris.android.internal.ktx.toColorInt
import com.eclipsesource.tabris.android.internal.nativeobject.app.App
import com.eclipsesource.tabris.android.internal.toolkit.util.TextUtil
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.jsoup.parser.Parser

private val supportedTags = listOf("span", "a", "del", "ins", "b", "i", "strong", "em", "big", "small")

fun String.processMarkup(scope: Scope): SpannedString = Jsoup.parse(this, "", Parser.xmlParser())
  .run { SpannedString.valueOf(generateSpannableString(scope, this)) }

/**
 * Child calls start a fresh builder through the default argument, so an element's spans cover
 * exactly its own text, and appending a child carries its spans along. Example:
 * "<b>Hi<br/>there</b>" gives "Hi\nthere" with one bold span over all 8 characters.
 */
private fun generateSpannableString(scope: Scope, node: Node, ssb: SpannableStringBuilder = SpannableStringBuilder()): SpannableStringBuilder {
  when (node) {
    is TextNode -> ssb.append(node.text())
    else -> {
      node.childNodes().forEach { ssb.append(generateSpannableString(scope, it)) }
      // Elements without text get no spans. br is the only empty node that adds output, and
      // comments or other node kinds add nothing.
      if (ssb.isNotEmpty() && node is Element) {
        applySpans(scope, node, ssb)
      } else if (node.nodeName() == "br") {
        ssb.insert(0, "\n")
      }
    }
  }
  return ssb
}

private fun applySpans(scope: Scope, element: Element, ssb: SpannableStringBuilder) {
  val tag = element.tagName()
  // The document root, tagged "#root", is skipped; otherwise it would be wrapped as an unsupported
  // tag.
  if (tag != "#root") {
    when {
      // Example: "<u>x</u>" stays literally "<u>x</u>". Its attributes are dropped and no
      // textColor or font span is added.
      !supportedTags.contains(tag) -> ssb.insert(0, "<$tag>").append("</$tag>")
      else -> getSpanListFromTag(scope, element).forEach { span ->
        ssb.setSpan(span, 0, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
    }
  }
}

private fun getSpanListFromTag(scope: Scope, element: Element): List<Any> {
  val spans = arrayListOf<Any>()
  // "span" matches no case here, so it only gets the attribute spans added below.
  when (element.tag().name) {
    "b", "strong" -> spans.add(StyleSpan(Typeface.BOLD))
    "i", "em" -> spans.add(StyleSpan(Typeface.ITALIC))
    "ins" -> spans.add(UnderlineSpan())
    "del" -> spans.add(StrikethroughSpan())
    "big" -> spans.add(RelativeSizeSpan(1.25f))
    "small" -> spans.add(RelativeSizeSpan(0.8f))
    "a" -> spans.add(URLSpan(element.attr("href")))
  }
  spans.addAll(getStyleAttributeSpans(scope, element))
  return spans
}

private fun getStyleAttributeSpans(scope: Scope, element: Element): List<Any> {
  val styleSpans = arrayListOf<Any>()

  element.attr("textColor")
    .takeIf { it.isNotEmpty() }
    ?.run { getSpanForTextColor(scope, this) }
    ?.run { styleSpans.add(this) }

  element.attr("font")
    .takeIf { it.isNotEmpty() }
    ?.run { getSpansForFont(scope, this) }
    ?.run { styleSpans.addAll(this) }

  return styleSpans
}

private fun getSpanForTextColor(scope: Scope, value: String?): ForegroundColorSpan? {
  return value
    ?.run {
      // Without an App, without its encodeColor function, or if the encoded result is not a
      // V8Array, no color span is made and the attribute is ignored.
      val app = scope.objectRegistry.findFirst<App>()
      val encodeColor = app?.encodeColor
      val color = if (app != null && encodeColor != null) {
        encodeColor.call(scope, this)
      } else null
      color as? V8Array
    }
    ?.run { ForegroundColorSpan(toColorInt()) }
}

private fun getSpansForFont(scope: Scope, value: String?): List<Any>? {
  return value
    ?.run {
      // Follows the same path as textColor but uses encodeFont, which must return a V8Object. The
      // typeface span is always added, and the size span only when the font has a size.
      val app = scope.objectRegistry.findFirst<App>()
      val encodeFont = app?.encodeFont
      val fontObject = if (app != null && encodeFont != null) {
        encodeFont.call(scope, this)
      } else null
      fontObject as? V8Object
    }
    ?.run { Font.Factory.fromV8Object(this) }
    ?.run {
      val spans = arrayListOf<Any>()
      spans.add(getCustomTypefaceSpan(scope, this))
      getAbsoluteSizeSpan(this)?.run { spans.add(this) }
      spans
    }
}

private fun getCustomTypefaceSpan(scope: Scope, font: Font): CustomTypefaceSpan {
  return TextUtil.getTypefaceFromFont(scope, font)
    .run { CustomTypefaceSpan(this) }
}

/**
 * The true flag reads the size as density-independent pixels.
 */
private fun getAbsoluteSizeSpan(font: Font): AbsoluteSizeSpan? = font.size
  ?.run { AbsoluteSizeSpan(this, true) }
