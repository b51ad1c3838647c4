/*
 * One selection step: cumulative selected text, cumulative codes, and the first undecoded key
 * position.
 */
package unnamed;

class ComposingSegment
    {
        String composingText;
        String displayText;
        int position;
        final CandidateController owner;

        ComposingSegment(CandidateController candidateController){
            owner = candidateController;
        }
    }
