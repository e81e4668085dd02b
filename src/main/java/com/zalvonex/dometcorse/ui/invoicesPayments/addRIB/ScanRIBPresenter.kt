/*
 * Turns recognized text into the two scan results. extractHolder returns the last line that
 * matches a title pattern, and extractIBAN returns the first whitespace-free block with the French
 * IBAN shape. Both return an empty string when nothing fits.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.addRIB

import com.zalvonex.dometcorse.base.BasePresenter

class ScanRIBPresenter<V : ScanRIBProtocol.View> :
        BasePresenter<V>(),
        ScanRIBProtocol.Presenter<V> {

    /**
     * Failure reasons passed on by the fragment; JUST_IBAN and JUST_HOLDER mean only that one
     * value was found.
     */
    enum class ScanningError {
        FAIL,
        JUST_IBAN,
        JUST_HOLDER
    }

    fun extractHolder(strings: List<String>): String {

        // containsMatchIn finds the pattern anywhere in a line, ignoring case.
        val holderRegex: Regex = "M\\.|monsieur|madame|mlle|mademoiselle|mr|mme|mle..".toRegex(RegexOption.IGNORE_CASE)
        var lastHolder = ""

        strings.forEach { listItem ->
            val cells = listItem.split("\n")
            cells.forEach {
                if (holderRegex.containsMatchIn(it)) {
                    // Later matches replace earlier ones, so the last matching line of the last
                    // block wins.
                    lastHolder = it
                }
            }
        }

        return lastHolder
    }

    fun extractIBAN(strings: List<String>): String {

        var aux = ArrayList<String>()

        strings.forEach {
            aux.add(it.replace("\\s".toRegex(), ""))
        }

        // French IBANs are 27 characters long and start with "FR"
        val ibans = ArrayList<String>()
        // Whole blocks are compared, so a block holding the IBAN plus other text fails the length
        // test. An IBAN printed as six groups of four plus three characters collapses to exactly
        // 27.
        aux.forEach { item ->
            if (item.length == 27 && item.startsWith("FR")) {
                ibans.add(item)
            }
        }
        return if (ibans.isNotEmpty()) {
            ibans[0]
        } else {
            ""
        }
    }

}
